/*
 * Holds one Gson and one OkHttpClient for the whole app, and caches one Retrofit ApiService per
 * base URL, so each URL's service is built once and then reused. Each request passes first through
 * the session interceptor, then through UrlFallbackInterceptor.
 */
package network

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import settings.AppSettings
import storage.SessionStore

/**
 * Builds the API services on the base URLs that AppSettings holds. Every request carries the
 * stored session id.
 */
object ApiFactory {
    const val SESSION_HEADER = "Session-Id"
    private const val DEFAULT_BASE_URL = "http://localhost:8080/"

    /**
     * Snake-case naming maps a field such as sessionId to session_id in JSON. CacheHolder,
     * SessionStore and AppSettings serialize with this same instance.
     */
    val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val sessionId = SessionStore.sessionId()
            val request = chain.request()
            // With no stored session, the request goes out unchanged.
            chain.proceed(if (sessionId == null) request else request.newBuilder().header(SESSION_HEADER, sessionId).build())
        }
        .addInterceptor(UrlFallbackInterceptor())
        .build()

    private val services = mutableMapOf<String, ApiService>()

    /**
     * The base URL is read on each call, so a newly stored URL takes effect at once;
     * DEFAULT_BASE_URL is used when none is stored.
     */
    fun primary(): ApiService = service(AppSettings.getBaseUrl() ?: DEFAULT_BASE_URL)

    fun secondary(): ApiService = service(AppSettings.getSecondaryBaseUrl() ?: DEFAULT_BASE_URL)

    /**
     * Synchronized because getOrPut on a plain map is not atomic, and two threads could otherwise
     * build the same service twice.
     */
    @Synchronized
    private fun service(baseUrl: String): ApiService = services.getOrPut(baseUrl) {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }
}
