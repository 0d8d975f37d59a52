/*
 * Calls initCartReminder with no arguments, throwing via !! when the response body is null.
 */
package api.request

import com.foodsoul.data.ws.response.SuccessResponse

class CloseSessionRequest : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        return apiService.initCartReminder().execute().body()!!
    }
}
