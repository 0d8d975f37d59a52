package api.request

import com.foodsoul.data.ws.response.GeocodingProtocolResponse

class GeocodingProtocolRequest : BaseCommand<GeocodingProtocolResponse>(GeocodingProtocolResponse::class.java) {

    /**
     * Fetches the geocoding protocol, and the !! throws when the result is null.
     */
    override fun execute(): GeocodingProtocolResponse {
        return api.getGeocodingProtocol().execute().a()!!
    }
}
