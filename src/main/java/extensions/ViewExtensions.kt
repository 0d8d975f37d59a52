package extensions

import android.view.View
import androidx.annotation.IdRes

object ViewExtensions {
    /** Finds the child on first use, after the view's layout has been inflated. */
    fun <T : View> bindView(view: View, @IdRes id: Int): Lazy<T> = lazy { view.requireViewById<T>(id) }
}
