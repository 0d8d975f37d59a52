/*
 * Optionally unregisters the app, then registers the current push token and returns that response.
 */
package api.request

import com.foodsoul.data.ws.response.SendStaticResponse
import com.foodsoul.data.ws.response.UnregisterAppResponse
import com.foodsoul.domain.exception.UnknownException
import com.google.gson.JsonObject
import push.PushTokenProvider

class UnregisterPushRequest(private val unregisterApplication: Boolean) : BaseCommand<SendStaticResponse>(SendStaticResponse::class.java) {

    override fun execute(): SendStaticResponse {
        // Unregistering runs first and throws on failure, so the token is not sent when it fails.
        unregisterApp()
        return sendPushToken(PushTokenProvider().getToken())
    }

    private fun unregisterApp() {
        if (unregisterApplication) {
            val response: UnregisterAppResponse = apiService.unregisterApp().execute().body()!!

            if (!response.isSuccess) {
                // The error code becomes the exception message, with 0 when the response carries
                // no error or code.
                throw UnknownException("${response.error?.code ?: 0}")
            }
        }
    }

    private fun sendPushToken(pushToken: String): SendStaticResponse {
        val obj = JsonObject()
        obj.addProperty("token", pushToken)
        return apiService.registerApp(obj).execute().body()!!
    }
}
