/*
 * Calls getFeedbackOrders with no request body and returns the parsed reply; a null body throws.
 */
package api.request

import com.foodsoul.data.ws.response.OrderFeedBackResponse

class GetOrderFeedBackCommand : BaseCommand<OrderFeedBackResponse>(OrderFeedBackResponse::class.java) {

    override fun execute(): OrderFeedBackResponse {
        return apiService.getFeedbackOrders().execute().body()!!
    }
}
