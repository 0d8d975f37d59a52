/*
 * Despite its general name, posts the caller's JSON to the chat message endpoint and returns the
 * success reply.
 */
package api.request

import com.foodsoul.data.ws.response.SuccessResponse
import com.google.gson.JsonObject

class SendJsonCommand(private val jsonObject: JsonObject) :
    BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute() = apiService.sendChatMessage(jsonObject).execute().body()!!

}
