package storage

import android.content.Context
import android.content.SharedPreferences
import app.App

/**
 * Which theme the app shows: the default one, or the custom one in the backend's main colour.
 */
object ThemeController {
    private const val AUTO_CHANGE = "auto_change_theme"
    private const val THEME_NAME = "theme_name"
    private const val CUSTOM = "custom_theme"

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("theme", Context.MODE_PRIVATE)

    fun setAutoChangeTheme(autoChange: Boolean) = prefs.edit().putBoolean(AUTO_CHANGE, autoChange).apply()

    fun setThemeName(name: String?) = prefs.edit().putString(THEME_NAME, name).apply()

    fun applyCustomTheme() = prefs.edit().putBoolean(CUSTOM, true).apply()

    fun applyDefaultTheme() = prefs.edit().putBoolean(CUSTOM, false).apply()

    fun isCustomTheme() = prefs.getBoolean(CUSTOM, false)
}
