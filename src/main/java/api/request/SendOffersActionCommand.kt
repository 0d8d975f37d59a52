/*
 * Sends an action name and offer ids to checkSpecialOfferAction and returns an OffersIdsResponse.
 */
package api.request

import com.foodsoul.data.ws.response.OffersIdsResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException

class SendOffersActionCommand(
    private val action: String,
    private val offersIds: List<String>
) : BaseCommand<OffersIdsResponse>(OffersIdsResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OffersIdsResponse {
        val body = JsonObject()
        val array = JsonArray()

        // Copies ids in list order; an empty list yields an empty offers_ids array.
        for (item in offersIds) {
            array.add(item)
        }

        body.add("offers_ids", array)

        // The action goes as a separate argument, not inside the body.
        return apiService.checkSpecialOfferAction(action, body).execute().body()!!
    }
}
