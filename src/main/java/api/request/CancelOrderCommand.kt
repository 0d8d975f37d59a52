/*
 * Posts the order id through cancelOrder and returns the parsed response.
 */
package api.request

import com.foodsoul.data.ws.response.CancelOrderResponse
import com.google.gson.JsonObject
import java.io.IOException

class CancelOrderCommand(
    private val orderId: String
) : BaseCommand<CancelOrderResponse>(CancelOrderResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): CancelOrderResponse {
        val body = JsonObject().apply {
            addProperty("order_id", orderId)
        }
        // The !! makes a null response body throw NullPointerException instead of returning null.
        return apiService.cancelOrder(body).execute().body()!!
    }
}
