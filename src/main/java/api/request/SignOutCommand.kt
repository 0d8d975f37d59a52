/*
 * Signs out on the server and clears the stored session id only when the reply carries data;
 * otherwise the session stays stored.
 */
package api.request

import com.foodsoul.data.ws.response.ClientResponse
import storage.SessionStore

class SignOutCommand : BaseCommand<ClientResponse>(ClientResponse::class.java) {

    override fun execute(): ClientResponse {
        val response = apiService.signOut().execute().body()!!
        if (response.data != null)SessionStore.saveSessionId(null)
        return response
    }
}
