package com.foodsoul.data.dto.locations

class City(val id: Int = 0, val name: String? = null, val districts: ArrayList<District>? = null)

class District(val id: Int = 0, val name: String? = null, val polygons: DistrictPolygons? = null)

/**
 * color is six hex digits without '#'; each polygon is a list of [latitude, longitude] pairs.
 */
class DistrictPolygons(val color: String? = null, val coordinates: List<List<List<Float>>>? = null)
