package com.foodsoul.data.dto.address

/**
 * A delivery address; actionType is the client/address/ action that saves it ("new" or "update").
 */
class Address(
    val id: Int? = null,
    val cityId: Int = 0,
    val street: String? = null,
    val house: String? = null,
    val apartment: String? = null,
    val comment: String? = null,
    @Transient val actionType: String = ACTION_NEW
) {
    companion object {
        const val ACTION_NEW = "new"
        const val ACTION_UPDATE = "update"
    }
}
