package api.request

import com.foodsoul.data.ws.response.ClientResponse
import com.google.gson.JsonObject
import java.io.IOException
import storage.ClientStorage

class GetClientCommand : BaseCommand<ClientResponse>(ClientResponse::class.java) {

    /**
     * Includes ClientStorage.cacheId(), so entries are kept separate for each of its values.
     */
    override val cacheKey: String?
        get() = "ClientCommand" + ClientStorage.cacheId()

    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val body = JsonObject().apply {
            addProperty("timestamp", timestamp)
        }

        val clientResponse: ClientResponse = apiService.getClientInfo(body).execute().body()!!

        // Only fresh, successful responses overwrite the stored client.
        if (!clientResponse.isCache && !clientResponse.isError) {
            ClientStorage.saveClient(clientResponse.data)
        }

        return clientResponse
    }
}
