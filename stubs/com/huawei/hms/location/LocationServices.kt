// Stand-in for Huawei's Location Kit (not served by any registry): called members only.
package com.huawei.hms.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ResolvableApiException

// Both clients use the application context's LocationManager (shadowed under Robolectric).
private fun Context.locationManager() =
    (applicationContext ?: this).getSystemService(Context.LOCATION_SERVICE) as LocationManager

object LocationServices {
    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient(context)

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

object LocationSettingsStatusCodes {
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}

class SettingsClient(context: Context) {
    private val manager = context.locationManager()

    /** Succeeds when GPS is on, else fails with RESOLUTION_REQUIRED. */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The stub ignores the request and only checks whether the GPS provider is on. The
            // real client weighs the requested priorities.
            Task.forResult(LocationSettingsResponse())
        } else {
            Task.forException(ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
        }
}

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(context: Context) {
    private val manager = context.locationManager()
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    /** Newest last-known fix over the GPS, network and fused providers, or null. */
    val lastLocation: Task<Location?>
        get() = Task.forResult(
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
                .mapNotNull {
                    try {
                        manager.getLastKnownLocation(it)
                    } catch (e: RuntimeException) { // SecurityException, unknown provider
                        null
                    }
                }
                .maxByOrNull { it.time },
        )

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> {
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        // The stub ignores priority and fastestInterval and listens only to the GPS provider. The
        // real fused client picks its sources by priority.
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, request.interval, 0f, listener, looper ?: Looper.getMainLooper(),
        )
        return Task.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Task.forResult(null)
    }
}
