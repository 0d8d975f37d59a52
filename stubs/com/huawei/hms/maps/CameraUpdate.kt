// Stand-in for Huawei's Map Kit (not served by any registry): called members only.
package com.huawei.hms.maps

import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.LatLngBounds

class CameraUpdate(
    val target: LatLng? = null,
    val zoom: Float? = null,
    val bounds: LatLngBounds? = null,
    val width: Int = 0,
    val height: Int = 0,
    val padding: Int = 0,
)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(target = latLng, zoom = zoom)

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdate =
        CameraUpdate(bounds = bounds, width = width, height = height, padding = padding)
}
