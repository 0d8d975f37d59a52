// Stand-in for Huawei's Location Kit (not served by any registry): called members only.
package com.huawei.hms.location

import android.location.Location

class LocationRequest {
    var priority = PRIORITY_BALANCED_POWER_ACCURACY
    var interval = 3_600_000L
    var fastestInterval = 600_000L

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create() = LocationRequest()
    }
}

class LocationSettingsRequest(val requests: List<LocationRequest>, val alwaysShow: Boolean) {
    class Builder {
        private val requests = mutableListOf<LocationRequest>()
        private var show = false

        fun addLocationRequest(r: LocationRequest) = apply { requests.add(r) }
        fun setAlwaysShow(show: Boolean) = apply { this.show = show }
        fun build() = LocationSettingsRequest(requests.toList(), show)
    }
}

class LocationSettingsResponse

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationResult(val locations: List<Location>) {
    /**
     * An empty list throws NoSuchElementException in this stub, whereas Huawei's LocationResult
     * returns null when it holds no locations.
     */
    val lastLocation: Location get() = locations.last()
}
