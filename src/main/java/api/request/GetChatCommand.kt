/*
 * Posts the caller's JSON to the chat endpoint and returns the parsed reply; a null body throws.
 */
package api.request

import com.foodsoul.data.ws.response.GetChatResponse
import com.google.gson.JsonObject

class GetChatCommand(private val jsonObject: JsonObject) :
    BaseCommand<GetChatResponse>(GetChatResponse::class.java) {

    override fun execute() = apiService.getChat(jsonObject).execute().body()!!

}
