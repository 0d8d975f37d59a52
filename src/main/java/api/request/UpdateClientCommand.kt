/*
 * Sends a profile update with the name, an optional birthday and an optional gender. The returned
 * client is saved locally only for a fresh reply that is not an error.
 */
package api.request

import com.foodsoul.data.dto.Gender
import com.foodsoul.data.ws.response.ClientResponse
import com.google.gson.JsonObject
import storage.SessionStore
import java.util.Locale

class UpdateClientCommand(
    private val name: String,
    private val birthday: String?,
    private val gender: Gender?
) :
    BaseCommand<ClientResponse>(ClientResponse::class.java) {


    /**
     * Built once per command, so executing the command again reuses the same JSON. A null or empty
     * birthday is left out of the body.
     */
    private val lazyBody = lazy {
        val json = JsonObject()
        json.addProperty("name",name)
        if (!birthday.isNullOrEmpty())json.addProperty("date_of_birth", birthday)
        gender?.apply {
            // Lowercasing with Locale.US keeps the sent value the same whatever the device locale.
            json.addProperty("gender", name.lowercase(Locale.US))
        }
        json
    }

    private fun getBody() = lazyBody.value

    override fun execute(): ClientResponse {
        val body = getBody()
        val response = apiService.updateClient("update",body).execute()
        val userResponse = response.body()!!
        // Cached or error replies are not saved, so the stored client is never overwritten from
        // them.
        if (!userResponse.isCache && !userResponse.isError) {
            SessionStore.saveClient(userResponse.data)
        }
        return userResponse
    }

}
