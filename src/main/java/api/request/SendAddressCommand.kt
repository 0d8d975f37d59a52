/*
 * Sends an address id through deleteAddress and returns a SendAddressResponse; no timestamp or
 * cache key is used, and a null body throws through !!.
 */
package api.request

import com.foodsoul.data.ws.response.SendAddressResponse
import com.google.gson.JsonObject
import java.io.IOException

class SendAddressCommand(private val addressId: Int) : BaseCommand<SendAddressResponse>(SendAddressResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SendAddressResponse    {
        val body = JsonObject().apply {
            addProperty("address_id", addressId)
        }

        return apiService.deleteAddress(body).execute().body()!!
    }
}
