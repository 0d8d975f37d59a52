/*
 * Requests one page of client bonuses, paged by limit and the last received id.
 */
package api.request

import com.foodsoul.data.ws.response.ClientBonusesResponse
import com.google.gson.JsonObject
import java.io.IOException

class GetClientBonusesCommand(
    private val limit: Int,
    private val lastId: String?
) : BaseCommand<ClientBonusesResponse>(ClientBonusesResponse::class.java) {

    override val cacheKey: String?
        get() = "GetBonusesCommand_$limit$lastId"

    @Throws(IOException::class)
    override fun execute(): ClientBonusesResponse {
        val body = JsonObject().apply {
            addProperty("limit", limit)
            // A null lastId is sent as JSON null.
            addProperty("last_receive_id", lastId)
            addProperty("timestamp", timestamp)
        }
        return apiService.getClientBonuses(body).execute().body()!!
    }
}
