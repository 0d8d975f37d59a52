/*
 * An abstract LinearLayout that a map kit's view extends. Callers set the listener properties and
 * mapOnInit, call initMap, and forward lifecycle events. Then they draw districts or pickup
 * points, show info windows and move the camera. MainActivity uses it in exactly that order.
 */
package com.foodsoul.presentation.feature.maps

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import com.foodsoul.data.dto.geolocation.GeoCoordinates
import com.foodsoul.data.dto.locations.City
import com.foodsoul.data.dto.locations.District
import com.foodsoul.data.dto.pickup.PickupAddress

/**
 * A page's map, whatever map kit draws it.
 */
abstract class BaseMapView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Child views are stacked from top to bottom.
        orientation = VERTICAL
    }

    /**
     * Each callback is nullable; null means that nobody is listening.
     */
    abstract var cameraMoveListener: ((GeoCoordinates) -> Unit)?
    abstract var selectAddressListener: ((GeoCoordinates, List<District>) -> Unit)?
    abstract var selectPickupAddressListener: ((PickupAddress) -> Unit)?
    abstract var selectDistrictListener: ((District, String) -> Unit)?
    abstract var mapOnInit: (() -> Unit)?

    abstract fun drawDistricts(city: City?)

    abstract fun drawPickupAddresses(pickups: List<PickupAddress>?)

    abstract fun showInfoWindowByTitle(title: String)

    abstract fun moveCamera(latLng: GeoCoordinates, zoom: Float)

    abstract fun initMap()

    /**
     * The host forwards every lifecycle event here, so the map kit can follow the host's
     * lifecycle.
     */
    abstract fun onLifecycleEvent(event: Lifecycle.Event)

    abstract fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int)
}
