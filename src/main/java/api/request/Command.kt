/*
 * Contract for one API request: a typed execute(), a result class, an optional cache key and a
 * timestamp setter.
 */
package api.request

import com.foodsoul.data.ws.response.BaseResponse
import java.io.IOException

interface Command<out RESULT : BaseResponse<*>> {
    fun setTimestamp(timestamp: Long)

    val resultClass: Class<@UnsafeVariance RESULT>

    val cacheKey: String?

    @Throws(IOException::class)
    fun execute(): @UnsafeVariance RESULT
}
