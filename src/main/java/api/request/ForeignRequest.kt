/*
 * Minimal contract for a request whose execute() returns a ForeignResponse.
 */
package api.request

import com.foodsoul.data.ws.response.ForeignResponse
import java.io.IOException

interface ForeignRequest<out T : ForeignResponse<*>> {
    @Throws(IOException::class)
    fun execute(): @UnsafeVariance T
}
