/*
 * Loads the saved addresses with a timestamp-only JSON body and caches the result per branch and
 * city.
 */
package api.request

import com.foodsoul.data.ws.response.AddressesResponse
import com.google.gson.JsonObject

/**
 * Queries the backend for user addresses.
 */
class AddressesRequest() : BaseCommand<AddressesResponse>(AddressesResponse::class.java) {

    override fun execute(): AddressesResponse {

        val obj = JsonObject()
        obj.addProperty("timestamp", timestamp)

        return apiService.getAddresses(obj).execute().body()!!
    }

    override val cacheKey: String? get() {
        // The key combines branch and city, so a change of city does not reuse another city's
        // cached list.
        return "GetAddressesCommand_${branchId}_$cityId"
    }
}
