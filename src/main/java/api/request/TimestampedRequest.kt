package api.request

import com.foodsoul.data.ws.response.ForeignResponse
import network.ApiFactory
import network.ApiService

/**
 * Network request
 **/
abstract class TimestampedRequest<T : ForeignResponse<*>>
    (private val resultClass: Class<T>, private var timestamp: Long = 0) : ForeignRequest<T> {

    /**
     * This is read from ApiFactory on every access, so a replaced service is picked up.
     */
    protected val api: ApiService
        get() = ApiFactory.primary()

}
