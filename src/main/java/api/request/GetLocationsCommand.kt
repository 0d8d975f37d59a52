package api.request

import com.foodsoul.data.ws.response.LocationsResponse
import com.google.gson.JsonObject

/**
 * Uses the secondary API service.
 */
open class GetLocationsCommand : BaseCommand<LocationsResponse>(LocationsResponse::class.java) {

    /**
     * The key is fixed, so every branch shares one cached locations result.
     */
    override fun getCacheKey() = "getLocations"

    override fun execute(): LocationsResponse {
        val body = JsonObject()
        body.addProperty("timestamp", getTimestamp())
        val response = getSecondaryApiService().getLocations(body).execute()
        return response.a()!!
    }
}
