package app

import android.os.Looper
import androidx.fragment.app.Fragment
import navigation.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun navigatesThroughTheRouterOnTheContainer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.router.navigateTo(FragmentScreen("first", { Fragment() }))
        activity.router.navigateTo(FragmentScreen("second", { Fragment() }))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)

        activity.router.exit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }
}
