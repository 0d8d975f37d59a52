/*
 * Prepares images: it turns a bitmap upright from its file's EXIF tag, caps its longer side,
 * encodes it as JPEG, and renders drawables into bitmaps.
 */
package utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File

object BitmapUtils {
    private const val MAX_SIDE = 1280
    private const val JPEG_QUALITY = 85

    /** Turns the picture upright as the file's EXIF orientation says. */
    fun correctOrientation(bitmap: Bitmap, file: File): Bitmap {
        // Flipped and transposed orientations fall through to else, which returns the bitmap
        // unchanged.
        val degrees = when (ExifInterface(file.absolutePath).getAttributeInt(
            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
        )) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        // filter=true smooths the pixels of the rotated picture.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Upright, and no side longer than MAX_SIDE, for a chat upload. */
    fun prepareBitmap(bitmap: Bitmap, file: File): Bitmap {
        val upright = correctOrientation(bitmap, file)
        // The longer side sets the scale: a 2560×1920 picture gives 0.5 and becomes 1280×960.
        val scale = MAX_SIDE.toFloat() / maxOf(upright.width, upright.height)
        // Pictures that already fit within 1280 px on both sides are never enlarged.
        if (scale >= 1f) return upright
        return Bitmap.createScaledBitmap(upright, (upright.width * scale).toInt(), (upright.height * scale).toInt(), true)
    }

    fun toByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
        return stream.toByteArray()
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Drawables without an intrinsic size, such as a plain colour, report -1; the minimum of 1
        // px keeps createBitmap valid.
        val bitmap = Bitmap.createBitmap(
            maxOf(drawable.intrinsicWidth, 1), maxOf(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds must be set before draw, or the drawable has no area to draw into.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
