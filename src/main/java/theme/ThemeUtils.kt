package theme

import android.content.Context
import android.graphics.Color
import ru.FoodSoul.VolgogradHardroll.R
import settings.AppSettings
import storage.ThemeController

object ThemeUtils {
    /** The backend's main colour while the custom theme is applied, else the app's own. */
    fun getPrimaryColor(context: Context): Int {
        val mainColor = AppSettings.savedMainColor
        if (ThemeController.isCustomTheme() && mainColor != null) return Color.parseColor("#$mainColor")
        return context.getColor(R.color.colorPrimary)
    }
}
