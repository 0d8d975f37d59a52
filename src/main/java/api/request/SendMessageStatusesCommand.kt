/*
 * Passes a MessageStatusBody unchanged to getMessageStatuses; no JsonObject is built, so the
 * request shape is set by that type.
 */
package api.request

import com.foodsoul.data.dto.chat.MessageStatusBody
import com.foodsoul.data.ws.response.MessageStatusesResponse
import java.io.IOException

class SendMessageStatusesCommand(
    private val messageIds: MessageStatusBody
) : BaseCommand<MessageStatusesResponse>(MessageStatusesResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): MessageStatusesResponse =
        apiService.getMessageStatuses(messageIds).execute().body()!!
}
