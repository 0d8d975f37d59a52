/*
 * Sends an order id to checkTransaction and returns a SendWebOrderResponse; it uses the primary
 * service, no timestamp and the base null cache key.
 */
package api.request

import com.foodsoul.data.ws.response.SendWebOrderResponse
import com.google.gson.JsonObject
import java.io.IOException

class SendWebOrderCommand(
    private val orderId: String
) : BaseCommand<SendWebOrderResponse>(SendWebOrderResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SendWebOrderResponse {
        val body = JsonObject().apply {
            addProperty("order_id", orderId)
        }

        return apiService.checkTransaction(body).execute().body()!!
    }
}
