/*
 * Sends the caller's JSON to the web order endpoint with the action passed beside it, so the
 * caller picks the action for each call.
 */
package api.request

import com.foodsoul.data.ws.response.SendWebOrderResponse
import com.google.gson.JsonObject

class SendWebOrderCommand2(private val action: String, private val jsonObject: JsonObject) :
    BaseCommand<SendWebOrderResponse>(SendWebOrderResponse::class.java) {

    override fun execute() = apiService.sendWebOrder(action, jsonObject).execute().body()!!

}
