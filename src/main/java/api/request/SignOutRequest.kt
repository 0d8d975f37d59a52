/*
 * Calls deleteCartReminder with no arguments, throwing via !! when the response body is null.
 */
package api.request

import com.foodsoul.data.ws.response.SuccessResponse

class SignOutRequest : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        return apiService.deleteCartReminder().execute().body()!!
    }
}
