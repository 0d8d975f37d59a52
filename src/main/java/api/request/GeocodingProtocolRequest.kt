package api.request

import com.foodsoul.data.ws.response.GeocodingProtocolResponse
import settings.AppSettings

class GeocodingProtocolRequest : BaseCommand<GeocodingProtocolResponse>(GeocodingProtocolResponse::class.java) {

    /**
     * Fetches the geocoding protocol and saves it for GeoRequest, and the !! throws when the
     * result is null.
     */
    override fun execute(): GeocodingProtocolResponse {
        val response = apiService.getGeocodingProtocol().execute().body()!!
        if (response.isSuccess) AppSettings.setGeocodingProtocol(response.data)
        return response
    }
}
