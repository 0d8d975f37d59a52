/*
 * Posts a favorites update whose JSON body is built entirely by the caller and returns the
 * server's reply.
 */
package api.request

import com.foodsoul.data.ws.response.UpdateFavoriteResponse
import com.google.gson.JsonObject

class UpdateFavoriteCommand(private val body:JsonObject) :
    BaseCommand<UpdateFavoriteResponse>(UpdateFavoriteResponse::class.java) {

    override fun execute() = apiService.updateFavoriteItems(body).execute().body()!!

}
