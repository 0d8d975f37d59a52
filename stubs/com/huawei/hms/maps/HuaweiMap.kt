// Stand-in for Huawei's Map Kit (not served by any registry): called members only.
package com.huawei.hms.maps

import android.view.View
import com.huawei.hms.maps.model.CameraPosition
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.MapStyleOptions
import com.huawei.hms.maps.model.Marker
import com.huawei.hms.maps.model.MarkerOptions
import com.huawei.hms.maps.model.Polygon
import com.huawei.hms.maps.model.PolygonOptions

class HuaweiMap {
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    fun interface OnInfoWindowClickListener { fun onInfoWindowClick(marker: Marker) }

    fun interface OnPolygonClickListener { fun onPolygonClick(polygon: Polygon) }

    fun interface OnCameraIdleListener { fun onCameraIdle() }

    private val markerList = mutableListOf<Marker>()
    private val polygonList = mutableListOf<Polygon>()
    private var adapter: InfoWindowAdapter? = null
    private var windowClick: OnInfoWindowClickListener? = null
    private var polygonClick: OnPolygonClickListener? = null
    private var cameraIdle: OnCameraIdleListener? = null

    val markers: List<Marker> get() = markerList
    val polygons: List<Polygon> get() = polygonList
    val uiSettings = UiSettings()
    var isBuildingsEnabled = false
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    var mapStyleOptions: MapStyleOptions? = null
        private set
    val padding = IntArray(4) // left, top, right, bottom
    var shownInfoWindow: View? = null
    var shownInfoWindowMarker: Marker? = null

    fun addMarker(options: MarkerOptions): Marker? = Marker(this, options).also { markerList.add(it) }
    fun addPolygon(options: PolygonOptions): Polygon = Polygon(options).also { polygonList.add(it) }
    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) { this.adapter = adapter }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener) { windowClick = listener }
    fun setOnPolygonClickListener(listener: OnPolygonClickListener) { polygonClick = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener) { cameraIdle = listener }

    fun moveCamera(update: CameraUpdate) {
        // For a bounds update, the stub only centres on the bounds and keeps the old zoom,
        // ignoring width, height and padding. The real map zooms to fit the bounds.
        val target = update.bounds?.center ?: update.target ?: cameraPosition.target
        cameraPosition = CameraPosition(target, update.zoom ?: cameraPosition.zoom)
        cameraIdle?.onCameraIdle()
    }

    /**
     * The stub always reports success. The real map returns false when it cannot parse the style
     * JSON.
     */
    fun setMapStyle(style: MapStyleOptions?): Boolean = true.also { mapStyleOptions = style }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        intArrayOf(left, top, right, bottom).copyInto(padding)
    }

    // Test hooks playing the user's taps.
    fun clickInfoWindow(marker: Marker) { windowClick?.onInfoWindowClick(marker) }
    fun clickPolygon(polygon: Polygon) { if (polygon.isClickable) polygonClick?.onPolygonClick(polygon) }

    internal fun showInfoWindow(marker: Marker) {
        shownInfoWindowMarker = marker
        shownInfoWindow = adapter?.let { it.getInfoWindow(marker) ?: it.getInfoContents(marker) }
    }
}

class UiSettings {
    var isMapToolbarEnabled = true
}
