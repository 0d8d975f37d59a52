/*
 * Listens for location updates only until the first one arrives: it passes that result's last
 * location to onLocation, then unregisters itself from the client so later updates are not
 * delivered.
 */
package app.map

import android.location.Location
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationResult

class LocationUpdateCallback(
    private val onLocation: (Location) -> Unit,
    private val client: FusedLocationProviderClient,
) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        val location = locationResult.lastLocation
        onLocation(location)
        client.removeLocationUpdates(this)
    }
}
