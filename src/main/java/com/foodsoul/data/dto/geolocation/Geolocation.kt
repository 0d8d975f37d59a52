package com.foodsoul.data.dto.geolocation

data class GeoCoordinates(val latitude: Double = 0.0, val longitude: Double = 0.0)

enum class HttpMethod { GET, POST }

/**
 * Where and how the app asks the geocoder: one endpoint for reverse geocoding, one for search.
 */
class GeocodingProtocol(val reverse: GeocodingEndpoint? = null, val search: GeocodingEndpoint? = null)

class GeocodingEndpoint(
    val url: String? = null,
    val method: HttpMethod? = null,
    val headers: Map<String, String>? = null
)
