/*
 * Requests the history of a single order by sending its id as order_id; no cache key is set here,
 * and a null body throws.
 */
package api.request

import com.foodsoul.data.ws.response.OrderHistoryResponse
import com.google.gson.JsonObject

class GetOrderHistoryCommand2(private val orderId: String) :
    BaseCommand<OrderHistoryResponse>(OrderHistoryResponse::class.java) {
    override fun execute(): OrderHistoryResponse {
        val body = JsonObject()
        body.addProperty("order_id", orderId)
        return apiService.getOrderHistory(body).execute().body()!!
    }
}
