/*
 * Sealed common base of ActivityScreen and FragmentScreen, so code can switch over both kinds.
 */
package navigation

import com.github.terrakok.cicerone.Screen

sealed class AppScreen : Screen
