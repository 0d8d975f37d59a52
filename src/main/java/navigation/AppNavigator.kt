package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import android.content.Intent
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Replace
import navigation.FragmentStackEntry.TransactionType

@Suppress("MemberVisibilityCanBePrivate")
open class AppNavigator @JvmOverloads constructor(
    protected val activity: FragmentActivity,
    protected val containerId: Int,
    protected val fragmentManager: FragmentManager =activity.supportFragmentManager,
    protected val fragmentFactory: FragmentFactory = fragmentManager.fragmentFactory
) : Navigator {
    /**
     * Mirrors the fragment back stack with one entry per back-stack record; back, backTo and replace
     * pop both together to keep them aligned.
     */
    protected val localStack: MutableList<FragmentStackEntry> = mutableListOf()

    protected open fun applyCommand(command: Command) {
        when (command) {
            is Back -> {
                back()
            }
            is BackTo -> {
                backTo(command)
            }
            is Replace -> {
                replace(command)
            }
            is Forward -> {
                forward(command)
            }
        }
    }

    protected open fun back() {
        // With no fragment entries left, back leaves the screen by finishing the activity instead
        // of popping.
        if (localStack.isEmpty()) {
            finishActivity()
        } else {
            fragmentManager.popBackStack()
            localStack.removeAt(localStack.lastIndex)
        }
    }

    protected open fun backTo(command: BackTo) {
        // fast path
        if (command.screen == null) {
            // A null target means return to the root: every local entry and every back-stack
            // record is dropped.
            clearStack()
            return
        }
        val key = command.screen!!.screenKey

        // Searches from the bottom, so with duplicate keys the lowest match decides how much is
        // removed.
        val index = localStack.indexOfFirst { it.screenKey == key }
        if (index != -1) {
            // subList is a view, so clearing it removes entries from localStack itself.
            val tail = localStack.subList(index, localStack.size)

            // saving current tags
            val tags = tail.map { it.toString() }

            // removing all top fragments from back stack; the target's own record stays
            fragmentManager.popBackStack(tags.first(), 0)

            // remove all top screen from local stack, above the target that stays shown
            tail.subList(1, tail.size).clear()
        } else {
            // An unknown key falls back to resetting the stack as if the screen were the new root.
            newRootScreen(command.screen as AppScreen)
        }
    }

    /**
     * Clears the whole stack before the given screen becomes the new root.
     *
     * @param screen screen to start as the new root
     */
    protected open fun newRootScreen(screen: AppScreen) {
        clearStack()
    }

    protected open fun forward(command: Forward) {
        val screen = command.screen as AppScreen
        when (screen) {
            is ActivityScreen -> {
                openActivity(screen)
            }
            is FragmentScreen -> {
                // The chosen type is stored with the entry so a later replace of this screen
                // reuses it.
                val type = if (screen.clearContainer) TransactionType.REPLACE else TransactionType.ADD
                showFragment(screen, type, true)
            }
        }
    }

    protected open fun replace(command: Replace) {
        val screen = command.screen as AppScreen
        when (screen) {
            is ActivityScreen -> {
                openActivity(screen)
                // The new activity is started before this one finishes, so the current activity is
                // not left underneath.
                activity.finish()
            }
            is FragmentScreen -> {
                if (localStack.isNotEmpty()) {
                    fragmentManager.popBackStack()
                    // The popped entry's transaction type is reused so the replacement is added or
                    // replaced the same way as the screen it takes over.
                    val entry = localStack.removeAt(localStack.lastIndex)
                    showFragment(screen, entry.type, true)
                } else { // Container is empty, nothing to pop
                    // With nothing to pop, the screen is shown without a back-stack record.
                    showFragment(screen, TransactionType.REPLACE, false)
                }
            }
        }
    }

    protected open fun onActivityNotFound(screen: ActivityScreen,activityIntent: Intent) {
        // Do nothing by default
    }

    protected open fun finishActivity() {
        activity.finish()
    }

    protected open fun showFragment(screen: FragmentScreen, type: TransactionType, addToBackStack: Boolean) {
        val ft = fragmentManager.beginTransaction()
        // The hook gets the fragment now in the container; the next fragment is passed as null
        // because it is only created below.
        setupTransaction(ft, fragmentManager.findFragmentById(containerId), null)
        val fragment = screen.createFragment(fragmentFactory)
        // The back-stack record is named after the entry, so backTo can pop to it by name.
        val entry = FragmentStackEntry(screen.screenKey, type)
        val tag = entry.toString()
        when (type) {
            TransactionType.REPLACE -> ft.replace(containerId, fragment, tag)
            // Added fragments become the primary navigation fragment, so their child fragment
            // manager takes part in back handling.
            TransactionType.ADD -> ft.add(containerId, fragment, tag).setPrimaryNavigationFragment(fragment)
        }
        // Only a screen with a back-stack record gets a local entry, so back has something to pop.
        if (addToBackStack) {
            localStack.add(entry)
            ft.addToBackStack(tag)
        }
        ft.commit()
        // Runs the commit at once so the next command in the same batch sees the new container
        // state.
        fragmentManager.executePendingTransactions()
    }

    protected open fun setupTransaction(fragmentTransaction: FragmentTransaction, currentFragment: Fragment?, nextFragment: Fragment?) {
        // No-op by default
    }

    private fun openActivity(screen: ActivityScreen) {
        // An intent that resolves to no activity goes to onActivityNotFound, because startActivity
        // would throw ActivityNotFoundException.
        val activityIntent = screen.createIntent(activity)

        // Check if we can start activity
        if (activityIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(activityIntent,screen.getActivityOptions())
        } else {
            onActivityNotFound(screen, activityIntent)
        }
    }

    /**
     * Callback on exception catching.
     * Rethrows the error by default.
     */
    protected open fun handleError(command: Command, error: RuntimeException) {
        // Rethrowing stops the remaining commands of the batch.
        throw error
    }

    private fun clearStack() {
        localStack.clear()
        // A null name with the inclusive flag pops every back-stack record.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun applyCommands(commands: Array<out Command>) {
        // Flushes queued transactions so the local stack and the fragment manager agree before any
        // command runs.
        fragmentManager.executePendingTransactions()

        commands.forEach { command ->
            try {
                // Commands run in order; after an error the loop goes on only if handleError
                // returns normally.
                applyCommand(command)
            } catch (e: RuntimeException) {
                handleError(command, e)
            }
        }
    }
}
