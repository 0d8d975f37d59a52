/*
 * Shared base for request commands: subclasses build a body in execute(), send it through one of
 * two ApiService getters and return the parsed response, taking the timestamp and Session values
 * from here.
 */
package api.request

import com.foodsoul.data.ws.response.BaseResponse
import storage.Session
import network.ApiFactory
import network.ApiService
import java.util.Locale

abstract class BaseCommand<T : BaseResponse<*>>(
    override val resultClass: Class<T>,
    private var timestampValue: Long = 0L
) : Command<T> {

    override fun setTimestamp(timestamp: Long) {
        // Must be called before execute() for the value to be sent; otherwise it stays at 0.
        timestampValue = timestamp
    }

    override val cacheKey: String?
        get() = null

    // Primary API endpoint
    protected val apiService: ApiService
        get() = ApiFactory.primary()

    // Secondary API endpoint, used for settings, translations and server time
    protected val secondaryApiService: ApiService
        get() = ApiFactory.secondary()

    /**
     * Read fresh on each call, e.g. chainId 2, language "en" and cityId 7 give
     * "_chainId_2_language_en_cityId_7".
     */
    protected fun buildCacheKeySuffix(): String =
        "_chainId_${Session.chainId()}_language_${Locale.getDefault().language}_cityId_${Session.cityId}"

    protected val branchId: Int
        get() = Session.branchId

    protected val cityId: Int
        get() = Session.cityId

    val timestamp: Long
        get() = timestampValue
}
