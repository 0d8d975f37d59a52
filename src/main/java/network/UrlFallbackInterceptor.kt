package network

import settings.AppSettings
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

// Sends a fresh request to a fallback URL when the original request URL is rejected as invalid
class UrlFallbackInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            // Only an IllegalArgumentException raised while proceeding triggers the fallback.
            chain.proceed(chain.request())
        } catch (e:IllegalArgumentException) {
            val url = AppSettings.getBaseUrl()
            // The fallback is a new bare GET: the original method, headers and body are dropped,
            // and a fixed default is used when no base URL is stored.
            chain.proceed(Request.Builder().url(url ?: "https://google.com").build())
        }
    }
}
