/*
 * Sends an email address to clientDownload in a JSON body with a single "email" field, throwing
 * via !! when the response body is null.
 */
package api.request

import com.foodsoul.data.ws.response.SuccessResponse
import com.google.gson.JsonObject

class SendEmailRequest(private val email: String) : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        val body = JsonObject()
        body.addProperty("email", email)

        return apiService.clientDownload(body).execute().body()!!
    }

}
