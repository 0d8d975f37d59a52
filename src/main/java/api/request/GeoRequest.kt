/*
 * Runs geocoding calls against a configurable URL, choosing GET or POST per request. The factory
 * reads the geocoding protocol from AppSettings and places the caller's JSON either in query,
 * which is passed as a map to getFromUrl, or in mapObject, which is passed as a map to postToUrl.
 * execute then wraps the raw body returned by api in a GeoResponse and throws via !! when that
 * body is null.
 */
package api.request

import com.foodsoul.data.dto.geolocation.HttpMethod
import com.foodsoul.data.ws.response.GeoResponse
import com.google.gson.JsonObject
import settings.AppSettings
import utils.JsonUtils

/**
 * Class for creating geocoding queries
 **/
class GeoRequest(
    private val url: String?, private val query: JsonObject,
    private val headers: Map<String, String>?,
    private val mapObject: JsonObject,
    private val httpMethod: HttpMethod
) : TimestampedRequest<GeoResponse>(GeoResponse::class.java) {

    override fun execute(): GeoResponse {

        return when (httpMethod) {
            HttpMethod.GET -> {
                GeoResponse(
                    api.getFromUrl(url, JsonUtils.toMap(query), headers).execute().body()!!
                )
            }

            HttpMethod.POST -> {
                GeoResponse(
                    api.postToUrl(url, headers, JsonUtils.toMap(mapObject)).execute().body()!!
                )
            }
        }
    }

    /**
     * Factory for reverse and search geocoding requests. The HTTP method comes from
     * the geocoding protocol settings and is POST when none is set.
     **/
    companion object GeoRequestFactory {
        fun createReverseRequest(obj: JsonObject): GeoRequest {
            val protocol = AppSettings.getGeocodingProtocol()

            // With no stored protocol, or no reverse method in it, the request falls back to POST.
            when (protocol?.reverse?.method ?: HttpMethod.POST) {
                HttpMethod.GET -> {
                    // GET passes obj as both query and mapObject, but the GET branch of execute
                    // reads only query.
                    return GeoRequest(
                        AppSettings.getReverseUrl(), obj, AppSettings.getReverseHeaders() ?: emptyMap(), obj,
                        HttpMethod.GET
                    )
                }
                HttpMethod.POST -> {
                    return GeoRequest(
                        AppSettings.getReverseUrl(), JsonObject(), AppSettings.getReverseHeaders() ?: emptyMap(), obj,
                        HttpMethod.POST
                    )
                }
            }
        }

        fun createSearchRequest(obj: JsonObject): GeoRequest {
            val protocol = AppSettings.getGeocodingProtocol()

            when (protocol?.search?.method ?: HttpMethod.POST) {
                HttpMethod.GET -> {

                    // Unlike the reverse factory, the search GET sends an empty JsonObject as
                    // mapObject.
                    return GeoRequest(
                        AppSettings.getSearchUrl(), obj, AppSettings.getSearchHeaders() ?: emptyMap(), JsonObject(),
                        HttpMethod.GET
                    )
                }
                HttpMethod.POST -> {

                    // POST leaves query empty, and the headers default to an empty map when none
                    // are configured.
                    return GeoRequest(
                        AppSettings.getSearchUrl(), JsonObject(), AppSettings.getSearchHeaders() ?: emptyMap(), obj,
                        HttpMethod.POST
                    )
                }
            }
        }
    }
}
