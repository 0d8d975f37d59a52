package settings

import android.content.Context
import android.content.SharedPreferences
import app.App
import com.foodsoul.data.dto.geolocation.GeocodingProtocol
import com.foodsoul.data.dto.settings.RegionalSettings
import com.foodsoul.data.dto.settings.Theme
import com.google.gson.JsonObject
import network.ApiFactory

/**
 * The app's settings, kept in SharedPreferences: the backend's base URLs, what the backend's
 * settings, branch and geocoding answers carry, and the map's options.
 */
class AppSettings private constructor() {

    fun mapStyle(): String? = prefs.getString(MAP_STYLE, null)

    companion object {
        private const val BASE_URL = "base_url"
        private const val SECONDARY_BASE_URL = "secondary_base_url"
        private const val GEOCODING_PROTOCOL = "geocoding_protocol"
        private const val REGIONAL_SETTINGS = "regional_settings"
        private const val THEME = "theme"
        private const val ANALYTICS = "analytics_settings"
        private const val OPTIONS = "options"
        private const val MAIN_COLOR = "main_color"
        private const val IN_PAGE_MARKERS = "in_page_markers"
        private const val MAP_STYLE = "map_style"

        val instance = AppSettings()

        private val prefs: SharedPreferences
            get() = App.instance.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

        private fun put(key: String, value: Any?) =
            prefs.edit().putString(key, value?.let { ApiFactory.gson.toJson(it) }).apply()

        private fun <T> get(key: String, type: Class<T>): T? =
            prefs.getString(key, null)?.let { ApiFactory.gson.fromJson(it, type) }

        fun getBaseUrl(): String? = prefs.getString(BASE_URL, null)

        fun setBaseUrl(url: String?) = prefs.edit().putString(BASE_URL, url).apply()

        /** The secondary API serves settings, translations, locations and server time. */
        fun getSecondaryBaseUrl(): String? = prefs.getString(SECONDARY_BASE_URL, null) ?: getBaseUrl()

        fun setSecondaryBaseUrl(url: String?) = prefs.edit().putString(SECONDARY_BASE_URL, url).apply()

        fun getGeocodingProtocol(): GeocodingProtocol? = get(GEOCODING_PROTOCOL, GeocodingProtocol::class.java)

        fun setGeocodingProtocol(protocol: GeocodingProtocol?) = put(GEOCODING_PROTOCOL, protocol)

        fun getReverseUrl(): String? = getGeocodingProtocol()?.reverse?.url

        fun getReverseHeaders(): Map<String, String>? = getGeocodingProtocol()?.reverse?.headers

        fun getSearchUrl(): String? = getGeocodingProtocol()?.search?.url

        fun getSearchHeaders(): Map<String, String>? = getGeocodingProtocol()?.search?.headers

        fun saveRegionalSettings(settings: RegionalSettings?) = put(REGIONAL_SETTINGS, settings)

        fun getRegionalSettings(): RegionalSettings? = get(REGIONAL_SETTINGS, RegionalSettings::class.java)

        fun setTheme(theme: Theme?) = put(THEME, theme)

        fun setAnalyticsSettings(settings: JsonObject?) = put(ANALYTICS, settings)

        fun setOptions(options: JsonObject?) = put(OPTIONS, options)

        /** Six hex digits without '#', as the backend's colour scheme gives it. */
        val savedMainColor: String?
            get() = prefs.getString(MAIN_COLOR, null)

        /** With sync the colour is written before this returns, otherwise in the background. */
        fun setMainColor(color: String?, sync: Boolean) {
            val editor = prefs.edit().putString(MAIN_COLOR, color)
            if (sync) editor.commit() else editor.apply()
        }

        /** In-page markers are drawn by the page itself, so the map's markers carry no snippet. */
        var useInPageMarkers: Boolean
            get() = prefs.getBoolean(IN_PAGE_MARKERS, false)
            set(value) = prefs.edit().putBoolean(IN_PAGE_MARKERS, value).apply()
    }
}
