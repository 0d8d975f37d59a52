/*
 * Fetches locations through secondaryApiService rather than apiService. The cache key is fixed, so
 * there is a single cached entry whatever the branch; the class is open for subclassing.
 */
package api.request

import com.foodsoul.data.ws.response.LocationsResponse
import com.google.gson.JsonObject

open class GetLocationsCommand : BaseCommand<LocationsResponse>(LocationsResponse::class.java) {

    override val cacheKey: String? get() = "getLocations"

    override fun execute(): LocationsResponse {
        val body = JsonObject()
        body.addProperty("timestamp", timestamp)
        val response = secondaryApiService.getLocations(body).execute()
        return response.body()!!
    }
}
