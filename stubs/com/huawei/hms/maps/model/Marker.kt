// Stand-in for Huawei's Map Kit (not served by any registry): called members only.
package com.huawei.hms.maps.model

import android.graphics.Bitmap
import com.huawei.hms.maps.HuaweiMap

class BitmapDescriptor(val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(bitmap: Bitmap?): BitmapDescriptor = BitmapDescriptor(bitmap)
}

class MapStyleOptions(val json: String?)

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set
    var snippet: String? = null
        private set
    var title: String? = null
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }
    fun icon(icon: BitmapDescriptor?): MarkerOptions = apply { this.icon = icon }
    fun anchor(u: Float, v: Float): MarkerOptions = apply {
        anchorU = u
        anchorV = v
    }

    fun snippet(snippet: String?): MarkerOptions = apply { this.snippet = snippet }
    fun title(title: String?): MarkerOptions = apply { this.title = title }
}

/** Made by [HuaweiMap.addMarker]; keeps its map so [showInfoWindow] can ask the map's adapter. */
class Marker(private val map: HuaweiMap, options: MarkerOptions) {
    val position: LatLng = options.position ?: LatLng(0.0, 0.0)
    val title: String? = options.title
    val snippet: String? = options.snippet
    val icon: BitmapDescriptor? = options.icon
    val anchorU: Float = options.anchorU
    val anchorV: Float = options.anchorV
    var tag: Any? = null

    fun showInfoWindow() {
        map.showInfoWindow(this)
    }
}
