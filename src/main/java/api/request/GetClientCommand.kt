/*
 * Fetches the client profile with the command timestamp and stores it in SessionStore when the
 * response is fresh.
 */
package api.request

import com.foodsoul.data.ws.response.ClientResponse
import com.google.gson.JsonObject
import java.io.IOException
import storage.SessionStore

class GetClientCommand : BaseCommand<ClientResponse>(ClientResponse::class.java) {

    /**
     * Includes SessionStore.cacheId(), so entries are kept separate for each of its values.
     */
    override val cacheKey: String?
        get() = "ClientCommand" + SessionStore.cacheId()

    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val body = JsonObject().apply {
            addProperty("timestamp", timestamp)
        }

        val clientResponse: ClientResponse = apiService.getClientInfo(body).execute().body()!!

        // Only a response that is neither cached nor an error overwrites the stored client;
        // otherwise the stored copy is kept and the response is still returned.
        if (!clientResponse.isCache && !clientResponse.isError) {
            SessionStore.saveClient(clientResponse.data)
        }

        return clientResponse
    }
}
