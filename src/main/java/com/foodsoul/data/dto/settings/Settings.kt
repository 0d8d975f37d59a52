/*
 * Settings as the backend sends them: the theme and its colour scheme, free-form analytics and
 * options objects, and the regional currency and payment methods.
 */
package com.foodsoul.data.dto.settings

import com.google.gson.JsonObject

class Settings(
    val theme: Theme? = null,
    val analyticsSettings: JsonObject? = null,
    val options: JsonObject? = null
)

class Theme(
    val colorScheme: ColorScheme? = null,
    val autoChangeTheme: Boolean? = null,
    val themeName: String? = null
)

/** mainColor is six hex digits without '#'. */
class ColorScheme(val mainColor: String? = null)

class RegionalSettings(val currency: String? = null, var payments: List<Payment>? = null)

class Payment(val id: Int = 0, val type: String? = null, val name: String? = null) {
    /**
     * The type string is compared exactly, so only the lowercase "google_pay" matches.
     */
    fun isGooglePay() = type == GOOGLE_PAY

    companion object {
        const val GOOGLE_PAY = "google_pay"
    }
}
