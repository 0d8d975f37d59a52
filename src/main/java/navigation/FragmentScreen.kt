/*
 * Describes a fragment destination whose key falls back to the inherited key; createFragment
 * passes the given FragmentFactory to the supplied creator, and clearContainer picks replace over
 * add.
 */
package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

open class FragmentScreen @JvmOverloads constructor(
    private val key: String?,
    private val fragmentCreator: Creator<FragmentFactory, Fragment>,
    val clearContainer: Boolean = true
) : AppScreen() {

    override val screenKey: String
        get() = key ?: super.screenKey

    fun createFragment(factory: FragmentFactory): Fragment {
        return fragmentCreator.create(factory)
    }
}
