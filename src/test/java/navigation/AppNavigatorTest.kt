/*
 * Checks how the router on MainActivity turns navigation commands into fragment transactions and
 * activity starts. Back-stack entry names are the screen key followed by - for a replace or + for
 * an add, the text form FragmentStackEntry parses, and backStack() reads them in order. Commands
 * do not run at once, so the main looper is idled before each assertion.
 */
package navigation

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppNavigatorTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val router = activity.router
    private val fragments = activity.supportFragmentManager

    /**
     * With clearContainer true the screen replaces the container's fragment; with false it is
     * added on top.
     */
    private fun screen(key: String, clearContainer: Boolean = true) = FragmentScreen(key, { Fragment() }, clearContainer)

    private fun backStack() = (0 until fragments.backStackEntryCount).map { fragments.getBackStackEntryAt(it).name }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun forwardAddsOrReplacesAsTheScreenSays() {
        router.navigateTo(screen("a"))
        router.navigateTo(screen("b", clearContainer = false))
        idle()
        // a replaces the container's contents and b is added over it, so both fragments are
        // present.
        assertEquals(listOf("a-", "b+"), backStack())
        assertEquals(2, fragments.fragments.size)

        router.navigateTo(screen("c"))
        idle()
        assertEquals(listOf("a-", "b+", "c-"), backStack())
        // c replaces the container's contents, leaving one fragment even though all three entries
        // stay on the back stack.
        assertEquals(1, fragments.fragments.size)
    }

    @Test
    fun replaceKeepsTheReplacedTypeOrLeavesNoRecordWhenEmpty() {
        // replaceScreen on an empty stack leaves no back-stack record, only the fragment tagged a-
        // in the container, so exit has nothing to pop and finishes the activity.
        router.replaceScreen(screen("a"))
        idle()
        assertEquals(emptyList<String>(), backStack())
        assertEquals("a-", fragments.findFragmentById(ru.FoodSoul.VolgogradHardroll.R.id.container)?.tag)
        router.exit()
        idle()
        assertTrue(activity.isFinishing)

        router.navigateTo(screen("b", clearContainer = false))
        // replaceScreen over the added b puts c in its place but keeps b's + type.
        router.replaceScreen(screen("c"))
        idle()
        assertEquals(listOf("c+"), backStack())
    }

    @Test
    fun backPopsAndFinishesWhenNothingIsLeft() {
        router.navigateTo(screen("a"))
        router.exit()
        idle()
        assertEquals(0, fragments.backStackEntryCount)
        assertFalse(activity.isFinishing)
        router.exit()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backToPopsToAKnownKeyTheRootOrResetsOnAnUnknownOne() {
        listOf("a", "b", "c").forEach { router.navigateTo(screen(it)) }
        // backTo with a known key pops the entries above it and keeps the keyed entry.
        router.backTo(screen("b"))
        idle()
        assertEquals(listOf("a-", "b-"), backStack())
        router.exit()
        router.exit()
        idle()
        assertEquals(0, fragments.backStackEntryCount)
        assertFalse(activity.isFinishing)

        router.navigateTo(screen("b"))
        // backTo(null) pops back to the root, leaving an empty back stack.
        router.backTo(null)
        idle()
        assertEquals(0, fragments.backStackEntryCount)

        router.navigateTo(screen("d"))
        // An unknown key also clears the whole back stack.
        router.backTo(screen("unknown"))
        idle()
        assertEquals(0, fragments.backStackEntryCount)
    }

    @Test
    fun activityScreensStartTheActivityOrGoToNotFound() {
        val intent = Intent(activity, MainActivity::class.java)
        router.navigateTo(ActivityScreen("main", null, { intent }))
        idle()
        assertEquals(intent, shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        // No activity resolves this action, so no start is recorded and nothing throws.
        router.navigateTo(ActivityScreen("nowhere", null, { Intent("no.such.ACTION") }))
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)

        // replaceScreen with an activity screen starts that activity and finishes the current one.
        router.replaceScreen(ActivityScreen("main", null, { intent }))
        idle()
        assertEquals(intent, shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun stackEntriesRoundTripThroughTheirText() {
        // Each entry's text must parse back to an equal entry, including a key that itself
        // contains a hyphen.
        for (entry in listOf(FragmentStackEntry("home", FragmentStackEntry.TransactionType.ADD),
                FragmentStackEntry("a-b", FragmentStackEntry.TransactionType.REPLACE))) {
            assertEquals(entry, FragmentStackEntry.parse(entry.toString()))
        }
    }
}
