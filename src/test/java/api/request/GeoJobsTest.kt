/*
 * Checks the geocoding path: GeocodingProtocolRequest saves the reverse URL in AppSettings, and
 * GeoRequest then builds reverse and search requests that the server answers with addresses. A
 * second test wraps ApiFactory.client so that every URL except the base URL is rejected, then
 * checks where the request ends up.
 */
package api.request

import network.ApiFactory
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import settings.AppSettings

class GeoJobsTest : BackendTest() {

    @Test
    fun geocodesByTheFetchedProtocol() {
        run(GeocodingProtocolRequest())
        assertEquals("${server.baseUrl}geocoder/reverse", AppSettings.getReverseUrl())

        val reverse = GeoRequest.createReverseRequest(json("lat" to 48.7088, "lon" to 44.5127)).execute().data as Map<*, *>
        assertEquals("Volgograd, Mira street, 10", reverse["address"])

        val search = GeoRequest.createSearchRequest(json("query" to "zemlyachki")).execute().data as Map<*, *>
        assertEquals(listOf("Volgograd, Zemlyachki street, 25"), (search["results"] as List<*>).map { (it as Map<*, *>)["address"] })
    }

    @Test
    fun aRejectedUrlFallsBackToTheBaseUrl() {
        // The added interceptor throws for every URL other than the base URL, and the assertion
        // expects the response's request to carry the base URL, so the client must retry there
        // after the first URL is rejected.
        val client = ApiFactory.client.newBuilder().addInterceptor { chain ->
            require(chain.request().url().toString() == server.baseUrl) { "rejected" }
            chain.proceed(chain.request())
        }.build()
        val response = client.newCall(Request.Builder().url("${server.baseUrl}firm/branch/").build()).execute()
        assertEquals(server.baseUrl, response.request().url().toString())
    }
}
