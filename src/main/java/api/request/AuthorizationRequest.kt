/*
 * Sends a JSON body built by the caller to the authorize endpoint unchanged, and throws via !!
 * when the response body is null.
 */
package api.request

import com.foodsoul.data.ws.response.AuthorizationResponse
import com.google.gson.JsonObject

class AuthorizationRequest(
        private val body: JsonObject
) : BaseCommand<AuthorizationResponse>(AuthorizationResponse::class.java) {

    override fun execute(): AuthorizationResponse {
        return apiService.authorize(body).execute().body()!!
    }

}
