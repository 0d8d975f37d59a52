/*
 * Calls deleteClient with no arguments, throwing via !! when the response body is null.
 */
package api.request

import com.foodsoul.data.ws.response.SuccessResponse

class SimpleActionRequest : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        return apiService.deleteClient().execute().body()!!
    }
}
