/*
 * Checks that high-accuracy location is available when the GPS provider is off, using the HMS
 * settings client. A failure either shows and logs a message that settings cannot be changed here,
 * or opens the system dialog that asks the user to turn location on. The context must be an
 * Activity, because the listeners and the resolution dialog are bound to it by casts. The dialog's
 * outcome goes to that Activity's onActivityResult under request code 1001.
 */
package app.map

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import android.util.Log
import android.widget.Toast
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.LocationSettingsRequest
import com.huawei.hms.location.LocationSettingsStatusCodes
import com.huawei.hms.location.SettingsClient

class LocationSettingsChecker(private val context: Context) {
    /**
     * The Activity uses this code to tell the resolution result apart from other results.
     */
    private val requestCode = 1001
    private val settingsClient: SettingsClient = LocationServices.getSettingsClient(context)
    private val locationManager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val locationRequest: LocationRequest =
        LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // The update interval is 10000 ms and the fastest interval is 2000 ms; the request is
            // used only to build the settings check.
            interval = 10000
            fastestInterval = 2 * 1000.toLong()
        }
    /**
     * setAlwaysShow(true) asks HMS to show the resolution dialog every time instead of letting the
     * user dismiss it for good.
     */
    private val settingsRequest: LocationSettingsRequest =
        LocationSettingsRequest
            .Builder()
            .addLocationRequest(locationRequest)
            .setAlwaysShow(true)
            .build()

    fun ensureGpsEnabled() {
        // When GPS is already on, no check runs, so no dialog appears even if other location
        // settings are off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            settingsClient
                .checkLocationSettings(settingsRequest)
                .addOnSuccessListener(context as Activity) { handleSettingsSuccess() }
                .addOnFailureListener(context) { handleSettingsFailure(it) }
        }
    }

    private fun handleSettingsSuccess() {
        // Settings already satisfy the request; nothing to do.
    }

    private fun handleSettingsFailure(e: Exception) {
        // The exception is cast to ApiException; any status code other than the two handled here
        // is ignored.
        when ((e as ApiException).statusCode) {
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                // The user cannot fix inadequate settings here.
                val errorMessage =
                    "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                Log.e(TAG, errorMessage)
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
            }
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                try {
                    // Open a dialog for user confirmation.
                    val resolvableApiException = e as ResolvableApiException
                    resolvableApiException.startResolutionForResult(context as Activity, requestCode)
                } catch (sie: IntentSender.SendIntentException) {
                    // If the dialog cannot be launched, the error is only logged and the user sees
                    // nothing.
                    Log.i(TAG, "PendingIntent unable to execute request.")
                }
            }
        }
    }
}
