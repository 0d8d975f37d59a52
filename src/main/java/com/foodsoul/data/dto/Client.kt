/*
 * The client profile as the backend sends it, including bonuses and a phone number with its format
 * id.
 */
package com.foodsoul.data.dto

class Client(
    val id: String? = null,
    val name: String? = null,
    val phone: PhoneInfo? = null,
    val email: String? = null,
    val dateOfBirth: String? = null,
    val gender: String? = null,
    val bonuses: Double = 0.0
)

class PhoneInfo(val formatId: Int = 0, val number: String? = null)

enum class Gender { MALE, FEMALE }
