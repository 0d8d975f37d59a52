// Stand-in for Huawei's Map Kit (not served by any registry): called members only.
package com.huawei.hms.maps.model

class PolygonOptions {
    private val pointList = mutableListOf<LatLng>()
    val points: List<LatLng> get() = pointList
    var strokeWidth = 10f
        private set
    var strokeColor = 0xFF000000.toInt()
        private set
    var fillColor = 0
        private set

    fun strokeWidth(w: Float): PolygonOptions = apply { strokeWidth = w }
    fun strokeColor(c: Int): PolygonOptions = apply { strokeColor = c }
    fun fillColor(c: Int): PolygonOptions = apply { fillColor = c }
    fun add(point: LatLng): PolygonOptions = apply { pointList.add(point) }
}

class Polygon(options: PolygonOptions) {
    val points: List<LatLng> = options.points.toList()
    val strokeWidth: Float = options.strokeWidth
    val strokeColor: Int = options.strokeColor
    val fillColor: Int = options.fillColor
    var tag: Any? = null
    var isClickable = false
}
