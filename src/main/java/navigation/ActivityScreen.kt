/*
 * Describes an activity destination whose key falls back to the inherited key when none is given;
 * createIntent builds the Intent from the supplied creator.
 */
package navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle

open class ActivityScreen @JvmOverloads constructor(
    private val key: String? = null,
    private val activityOptions: Bundle? = null,
    private val intentCreator: Creator<Context, Intent>? = null
) : AppScreen() {

    override val screenKey: String
        get() = key ?: super.screenKey

    fun createIntent(context: Context): Intent {
        // Requires a creator; a null one throws here.
        return intentCreator!!.create(context)
    }

    open fun getActivityOptions(): Bundle? {
        return activityOptions
    }
}
