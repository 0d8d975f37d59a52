/*
 * Builds bitmap markers for the map. The text is measured at the screen's density, a coloured
 * rounded rectangle is sized to fit it plus padding, and the bitmap is paired with the marker's
 * position. The factory also checks the location permissions and finds the centre of a set of
 * points.
 */
package graphics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.foodsoul.data.dto.geolocation.GeoCoordinates

/**
 * Draws the map's text markers: the text in white on a rounded label of the given colour.
 */
object MarkerIconFactory {

    /**
     * Pairs a drawn bitmap with the map position it belongs at.
     */
    class MarkerIcon(private val position: GeoCoordinates?, private val bitmap: Bitmap?) {
        fun getPosition() = position

        fun getBitmap() = bitmap
    }

    /**
     * True only when neither fine nor coarse location is granted; either permission is enough to
     * give false.
     */
    fun hasNoLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED

    /** Gives null without a context or a location. */
    fun createMarkerIcon(
        context: Context?,
        location: GeoCoordinates?,
        text: String?,
        padding: Int,
        fontSize: Int,
        color: Int
    ): MarkerIcon? {
        if (context == null || location == null) return null
        val density = context.resources.displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            // fontSize and padding are in dp and are scaled by the density; at density 2, a
            // fontSize of 12 gives text 24 px high.
            textSize = fontSize * density
        }
        val label = text.orEmpty()
        val bounds = Rect()
        // The bounds are measured from the baseline, so bounds.top is negative for glyphs that
        // rise above it.
        paint.getTextBounds(label, 0, label.length, bounds)
        val pad = padding * density
        // Each side is the text's size plus padding on both edges, and at least 1 px, because
        // createBitmap rejects zero. An empty label gives a square 2·pad wide.
        val bitmap = Bitmap.createBitmap(
            maxOf((bounds.width() + 2 * pad).toInt(), 1), maxOf((bounds.height() + 2 * pad).toInt(), 1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val background = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        // The padding also serves as the corner radius.
        canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), pad, pad, background)
        // Subtracting bounds.left and bounds.top places the text's box exactly pad in from the
        // corner; with top -20 and pad 8, the baseline falls at y 28.
        canvas.drawText(label, pad - bounds.left, pad - bounds.top, paint)
        return MarkerIcon(location, bitmap)
    }

    /** The centre of the points' bounding box. */
    fun polygonCenter(points: List<GeoCoordinates>): GeoCoordinates = GeoCoordinates(
        (points.minOf { it.latitude } + points.maxOf { it.latitude }) / 2,
        (points.minOf { it.longitude } + points.maxOf { it.longitude }) / 2
    )
}
