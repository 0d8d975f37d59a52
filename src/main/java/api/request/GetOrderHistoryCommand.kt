/*
 * Requests one page of order history by limit and last received id; the base null cacheKey is kept
 * and no timestamp is sent.
 */
package api.request

import com.foodsoul.data.ws.response.OrderHistoryResponse
import com.google.gson.JsonObject
import java.io.IOException

class GetOrderHistoryCommand(
    private val lastId: String?,
    private val limit: Int
) : BaseCommand<OrderHistoryResponse>(OrderHistoryResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OrderHistoryResponse {
        val body = JsonObject().apply {
            addProperty("limit", limit)
            // A null lastId is sent as JSON null.
            addProperty("last_receive_id", lastId)
        }
        return apiService.getOrderHistoryPage(body).execute().body()!!
    }
}
