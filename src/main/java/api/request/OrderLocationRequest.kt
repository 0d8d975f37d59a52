package api.request

import com.foodsoul.data.ws.response.OrderLocationResponse
import com.google.gson.JsonObject

/**
 * Responsible to make request to the backend for receive a couriers location.
 */
class OrderLocationRequest(private val orderId: String) : BaseCommand<OrderLocationResponse>(OrderLocationResponse::class.java) {
    
    override fun execute(): OrderLocationResponse {
        // The order id goes in a JSON body under "order_id", and a null result throws at the !!.
        val obj = JsonObject()
        obj.addProperty("order_id", orderId)
        return apiService.getOrderLocation(obj).execute().body()!!
    }


}
