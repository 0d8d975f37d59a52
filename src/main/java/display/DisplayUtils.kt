/*
 * The screen width in pixels, read from the context's current display metrics.
 */
package display

import android.content.Context

object DisplayUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
