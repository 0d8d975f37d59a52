/*
 * Posts a feedback id and message text through sendComplaint and returns a SuccessResponse.
 */
package api.request

import com.foodsoul.data.ws.response.SuccessResponse
import com.google.gson.JsonObject
import java.io.IOException

class SendFeedbackCommand(
    private val feedbackId: Int,
    private val message: String
) : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SuccessResponse {
        val body = JsonObject().apply {
            addProperty("feedback_id", feedbackId)
            // The message is sent as given, with no trimming or length check here.
            addProperty("message", message)
        }
        return apiService.sendComplaint(body).execute().body()!!
    }
}
