/*
 * Registers the push token with the server through registerApp under the key token, returning a
 * SendStaticResponse; it sends no timestamp and has no cache key.
 */
package api.request

import com.foodsoul.data.ws.response.SendStaticResponse
import com.google.gson.JsonObject
import java.io.IOException

class SendPushTokenCommand(
    private val pushToken: String
) : BaseCommand<SendStaticResponse>(SendStaticResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SendStaticResponse {
        val body = JsonObject().apply {
            addProperty("token", pushToken)
        }
        return apiService.registerApp(body).execute().body()!!
    }
}
