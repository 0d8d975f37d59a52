/*
 * Posts text feedback for an order as JSON with text, status and order_id fields.
 */
package api.request

import com.foodsoul.data.dto.feedback.FeedBackType
import com.foodsoul.data.ws.response.SendFeedBackResponse
import com.google.gson.JsonObject
import java.util.Locale

/**
 * Responsible to make request to the backend for feedback
 */
class SendFeedbackRequest(
        private val text: String,
        private val status: FeedBackType,
        private val orderId: String
) : BaseCommand<SendFeedBackResponse>(SendFeedBackResponse::class.java) {

    override fun execute(): SendFeedBackResponse {
        // The enum name is lowercased with Locale.US so the result does not depend on the device
        // locale; a constant named GOOD, for example, is sent as good.
        val statusString = status.name.lowercase(Locale.US)
        val obj = JsonObject()
        obj.addProperty("text", text)
        obj.addProperty("status", statusString)
        obj.addProperty("order_id", orderId)

        return apiService.sendFeedback(obj).execute().body()!!
    }


}
