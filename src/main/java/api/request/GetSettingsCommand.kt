/*
 * Fetches app settings from the secondary service and, for fresh responses, stores theme,
 * analytics and options in AppSettings and picks the theme ThemeController applies.
 */
package api.request

import com.foodsoul.data.ws.response.SettingsResponse
import com.google.gson.JsonObject
import java.io.IOException
import settings.AppSettings
import storage.ThemeController

class GetSettingsCommand : BaseCommand<SettingsResponse>(SettingsResponse::class.java) {

    override val cacheKey: String?
        get() = "settings_getBranchId_${branchId}${buildCacheKeySuffix()}"

    @Throws(IOException::class)
    override fun execute(): SettingsResponse {
        val body = JsonObject().apply {
            addProperty("timestamp", timestamp)
        }
        val response = secondaryApiService.getSettings(body).execute().body()!!

        if (!response.isCache && !response.isError) {
            AppSettings.setTheme(response.settings?.theme)
            AppSettings.setAnalyticsSettings(response.settings?.analyticsSettings)
            AppSettings.setOptions(response.settings?.options)

            // Captured before setMainColor runs, so the comparison below uses the value held
            // before this response was applied.
            val saveColor = AppSettings.savedMainColor
            val newColor = response.settings?.theme?.colorScheme?.mainColor
            AppSettings.setMainColor(newColor, false)
            ThemeController.setAutoChangeTheme(response.settings?.theme?.autoChangeTheme ?: false)
            ThemeController.setThemeName(response.settings?.theme?.themeName)

            // A main color that differs from the stored one switches to the custom theme
            if (newColor != null && saveColor != newColor) {
                ThemeController.applyCustomTheme()
            } else {
                // Reached when the response has no main color or it equals the previous one.
                ThemeController.applyDefaultTheme()
            }
        } else {
            // Cached or error responses change no stored settings and fall back to the default
            // theme.
            ThemeController.applyDefaultTheme()
        }

        return response
    }
}
