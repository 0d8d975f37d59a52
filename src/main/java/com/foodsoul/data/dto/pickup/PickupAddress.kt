/*
 * A pickup point with a title, a street address and coordinates that may be absent.
 */
package com.foodsoul.data.dto.pickup

class PickupAddress(
    val id: Int = 0,
    val title: String? = null,
    val address: String? = null,
    val coordinates: PickupCoordinates? = null
)

class PickupCoordinates(val latitude: Float? = null, val longitude: Float? = null)
