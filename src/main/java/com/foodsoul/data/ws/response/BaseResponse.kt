package com.foodsoul.data.ws.response

/**
 * The envelope of every backend answer: status is "success", "cache" (the data of the sent
 * timestamp is current) or "error"; timestamp is the version of the data.
 */
open class BaseResponse<T>(
    val status: String? = null,
    val timestamp: Long = 0,
    val error: ResponseError? = null,
    val data: T? = null
) {
    val isSuccess: Boolean
        get() = status == STATUS_SUCCESS

    val isCache: Boolean
        get() = status == STATUS_CACHE

    val isError: Boolean
        get() = status == STATUS_ERROR

    companion object {
        const val STATUS_SUCCESS = "success"
        const val STATUS_CACHE = "cache"
        const val STATUS_ERROR = "error"
    }
}

class ResponseError(val code: Int = 0, val message: String? = null)

/**
 * The answer of a server outside the backend, such as a geocoder.
 */
open class ForeignResponse<T>(val data: T?)

class GeoResponse(data: Any?) : ForeignResponse<Any>(data)
