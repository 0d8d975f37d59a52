/*
 * Requests a page of notifications after lastId, up to limit entries. The cache key joins lastId
 * and limit, so each page is cached separately, and a null lastId appears in the key as "null".
 */
package api.request

import com.foodsoul.data.ws.response.NotificationResponse
import com.google.gson.JsonObject

class GetNotificationsCommand(
    private val lastId: String?,
    private val limit: Int
) : BaseCommand<NotificationResponse>(NotificationResponse::class.java) {

    override val cacheKey: String? get() = "GetNotificationsCommand_$lastId$limit"

    override fun execute(): NotificationResponse {
        val body = JsonObject()
        body.addProperty("timestamp", timestamp)
        body.addProperty("last_receive_id", lastId)
        body.addProperty("limit", limit)
        return apiService.getNotifications(body).execute().body()!!
    }
}
