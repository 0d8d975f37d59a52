/*
 * Shared map helpers. They convert between GeoCoordinates and LatLng, get a single current
 * location, test whether a point lies inside a polygon, and build markers. requestCurrentLocation
 * uses the cached last location when there is one, and otherwise registers a
 * LocationUpdateCallback that removes itself after the first fix. addPickupMarkers places the
 * pickup pins, installs PickupInfoWindowAdapter, and moves the camera so the pins are in view.
 */
package app.map

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.foodsoul.data.dto.geolocation.GeoCoordinates
import com.foodsoul.data.dto.pickup.PickupAddress
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationServices
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.BitmapDescriptorFactory
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.LatLngBounds
import com.huawei.hms.maps.model.Marker
import com.huawei.hms.maps.model.MarkerOptions
import display.DisplayUtils
import utils.BitmapUtils
import graphics.MarkerIconFactory
import ru.FoodSoul.VolgogradHardroll.R
import settings.AppSettings
import theme.ThemeUtils

object MapLocationHelper {
    fun toLatLng(coordinates: GeoCoordinates?): LatLng {
        // A null input maps to (0, 0) instead of failing, and toGeoCoordinates does the same.
        if (coordinates == null) return LatLng(0.0, 0.0)
        return LatLng(coordinates.latitude, coordinates.longitude)
    }

    fun toGeoCoordinates(latLng: LatLng?): GeoCoordinates {
        if (latLng == null) return GeoCoordinates(0.0, 0.0)
        return GeoCoordinates(latLng.latitude, latLng.longitude)
    }

    @SuppressLint("MissingPermission")
    fun requestCurrentLocation(
        context: Context,
        locationListener: (Location) -> Unit,
    ) {
        // The GPS prompt runs asynchronously and is not awaited, so the location request below
        // proceeds at the same time.
        LocationSettingsChecker(context).ensureGpsEnabled()
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        val locationRequest: LocationRequest =
            LocationRequest.create().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 10000
                fastestInterval = 5000
            }

        val callback = LocationUpdateCallback(locationListener, fusedLocationClient)

        // Without location permission the method returns quietly, and the listener is never
        // called.
        if (MarkerIconFactory.hasNoLocationPermission(context)) {
            return
        }
        fusedLocationClient
            .lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    locationListener(location)
                } else {
                    // A null last location means there is no cached fix, so one-shot updates start
                    // on the main looper.
                    fusedLocationClient.requestLocationUpdates(
                        locationRequest,
                        callback,
                        Looper.getMainLooper(),
                    )
                }
            }
    }

    fun isPointInPolygon(
        point: GeoCoordinates,
        points: ArrayList<GeoCoordinates>,
    ): Boolean {
        // Even-odd ray casting with longitude as x: each edge that spans the point's longitude and
        // crosses above its latitude flips the result. For the square (0,0),(0,10),(10,10),(10,0)
        // and the point (5,5), only the edge from (10,0) to (10,10) crosses, at latitude 10, so
        // the result is true. An empty list returns false.
        var result = false
        // j starts at the last vertex, so the first edge checked closes the polygon.
        var j = points.size - 1
        for (i in points.indices) {
            // The straddle test ensures the two longitudes differ, so the division below never
            // divides by zero.
            if (points[i].longitude > point.longitude != points[j].longitude > point.longitude &&
                point.latitude < (points[j].latitude - points[i].latitude) *
                (point.longitude - points[i].longitude) / (points[j].longitude - points[i].longitude) + points[i].latitude
            ) {
                result = !result
            }
            j = i
        }
        return result
    }

    fun createMarkerOptions(
        context: Context?,
        location: GeoCoordinates?,
        text: String?,
        padding: Int,
        fontSize: Int,
        color: Int,
        snippet: String,
    ): MarkerOptions {
        val markerIcon =
            MarkerIconFactory.createMarkerIcon(
                context,
                location,
                text,
                padding,
                fontSize,
                color,
            )
        // If the icon result is null, the position falls back to (0, 0). The anchor puts the
        // bottom centre of the bitmap on that position.
        val markerOptions =
            MarkerOptions()
                .position(toLatLng(markerIcon?.getPosition()))
                .icon(BitmapDescriptorFactory.fromBitmap(markerIcon?.getBitmap()))
                .anchor(0.5f, 1.0f)

        // The snippet is what the info window adapters match on, so with in-page markers enabled
        // these markers find no window.
        return if (!AppSettings.useInPageMarkers) { markerOptions.snippet(snippet) } else markerOptions
    }

    @SuppressLint("PotentialBehaviorOverride")
    fun addPickupMarkers(
        context: Context,
        huaweiMap: HuaweiMap,
        addresses: List<PickupAddress>,
    ): List<Marker> {
        // With no addresses, the method returns before it sets the adapter or moves the camera.
        if (addresses.isEmpty()) return emptyList()

        val pinDrawable = ContextCompat.getDrawable(context, R.drawable.ic_mappin_wide)
        pinDrawable?.setTint(ThemeUtils.getPrimaryColor(context))
        val pinBitmap =
            pinDrawable?.let {
                BitmapUtils.drawableToBitmap(it)
            }

        val markers = mutableListOf<Marker>()
        val boundsBuilder = LatLngBounds.builder()

        // Pickups with null or zero coordinates get no marker and are left out of the bounds, but
        // the adapter still receives them.
        addresses.forEach { pickup ->
            pickup.coordinates?.let { coords ->
                if (coords.latitude != null && coords.latitude != 0f &&
                    coords.longitude != null && coords.longitude != 0f
                ) {
                    val position = LatLng(coords.latitude.toDouble(), coords.longitude.toDouble())
                    boundsBuilder.include(position)

                    val markerOptions =
                        MarkerOptions()
                            .position(position)
                            .snippet(pickup.id.toString())
                            .title(pickup.title)

                    if (pinBitmap != null) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(pinBitmap))
                    }

                    val marker = huaweiMap.addMarker(markerOptions)
                    if (marker != null) {
                        marker.tag = pickup.id
                        markers.add(marker)
                    }
                }
            }
        }

        val infoWindowAdapter =
            PickupInfoWindowAdapter(
                context,
                addresses,
            )
        // This replaces any info window adapter already set on the map.
        huaweiMap.setInfoWindowAdapter(infoWindowAdapter)

        val targetWidth = DisplayUtils.getScreenWidth(context)
        val targetHeight =
            context.resources.getDimensionPixelOffset(R.dimen.about_camera_height)
        // The padding is 10% of the target height; for example, a height of 400 px gives 40 px.
        val padding = targetHeight * 0.1

        // Bounds are used only for two or more markers, a single marker gets zoom 15, and with no
        // markers the camera stays where it is.
        if (markers.size > 1) {
            val bounds = boundsBuilder.build()
            huaweiMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    targetWidth,
                    targetHeight,
                    padding.toInt(),
                ),
            )
        } else if (markers.size == 1) {
            huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markers[0].position, 15f))
        }

        return markers
    }
}
