/*
 * Requests one page of feedback, at most limit entries after lastId, for clients only or for all,
 * and sorts the page by date before returning it.
 */
package api.request

import com.foodsoul.data.dto.feedback.FeedbackFor
import com.foodsoul.data.ws.response.FeedBackResponse
import com.google.gson.JsonObject
import feedback.FeedbackUserType

class GetFeedBacksCommand(
    private val userType: FeedbackUserType,
    private val limit: Int,
    private val lastId: String?
) :
    BaseCommand<FeedBackResponse>(FeedBackResponse::class.java) {

    /**
     * Replaces the list with a date-ascending sorted copy; a null or empty list is left as it is.
     */
    private fun sortFeedBacks(response: FeedBackResponse) {
        response.feedBacks?.apply {
            if (isEmpty()) return
            response.feedBacks = sortedBy { it.date }
        }
    }

    override val cacheKey: String? get() = "GetFeedBacksCommand_$userType$limit$lastId"

    override fun execute(): FeedBackResponse {
        val body = JsonObject()
        body.addProperty("limit", limit)
        body.addProperty("last_receive_id",lastId)
        body.addProperty("timestamp", timestamp)
        // Only FEEDBACK_USER maps to CLIENT; every other user type asks for ALL feedback.
        val typeDto =
            if (userType == FeedbackUserType.FEEDBACK_USER) FeedbackFor.CLIENT else FeedbackFor.ALL
        body.addProperty("type", typeDto.lowerName)
        val response = apiService.getFeedback(body).execute()
        val feedBackResponse = response.body()!!
        sortFeedBacks(feedBackResponse)
        return feedBackResponse
    }
}
