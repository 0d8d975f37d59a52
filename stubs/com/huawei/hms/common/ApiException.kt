// Stand-in for Huawei's HMS Core base (not served by any registry): called members only.
package com.huawei.hms.common

import android.app.Activity
import android.content.Intent
import android.content.IntentSender

open class ApiException @JvmOverloads constructor(
    val statusCode: Int,
    message: String? = null,
) : Exception(message ?: "status $statusCode")

/** A failure the user can fix; status 6 means "resolution required". */
class ResolvableApiException(statusCode: Int, private val resolution: Intent) : ApiException(statusCode) {
    @Throws(IntentSender.SendIntentException::class)
    fun startResolutionForResult(activity: Activity?, requestCode: Int) {
        activity?.startActivityForResult(resolution, requestCode)
    }
}
