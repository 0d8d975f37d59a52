/*
 * Submits the order JSON exactly as the caller built it and returns the parsed reply; a null body
 * throws.
 */
package api.request

import com.foodsoul.data.ws.response.SendOrderResponse
import com.google.gson.JsonObject

class SendOrderCommand(private val order: JsonObject) :
    BaseCommand<SendOrderResponse>(SendOrderResponse::class.java) {
    override fun execute() = apiService.sendOrder(order).execute().body()!!

}
