/*
 * Starts MainActivity under Robolectric against the BackendTest server and checks what its map and
 * router show. The map test polls until the district polygons appear, because they are not yet
 * there right after setup, then reads each marker's info window. The router test counts back-stack
 * entries after idling the main looper.
 */
package app

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import api.request.BackendTest
import com.norvedex.NestedMapView
import navigation.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.FoodSoul.VolgogradHardroll.R

class MainActivityTest : BackendTest() {

    /** The README's start: prints what the map of the started app holds. */
    @Test
    fun startsAndShowsTheFirstCityDistricts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = activity.mapView.requireViewById<NestedMapView>(R.id.geolocationHuaweiMap).map
        // Polling gives the load up to 10 seconds; each pass sleeps 20 ms and then runs the queued
        // main-looper tasks, so that results posted to the UI thread are applied.
        val deadline = System.currentTimeMillis() + 10_000
        while (map.polygons.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Each marker's info window is opened to read the title shown in it, which is paired with
        // the marker's snippet, the district id.
        val districts = map.markers.map { marker ->
            marker.showInfoWindow()
            "${marker.snippet} " + map.shownInfoWindow?.requireViewById<TextView>(R.id.markerTitle)?.text
        }
        println("Map: ${map.polygons.size} polygons (districts ${map.polygons.map { it.tag }}), markers $districts")
        assertEquals(listOf(11, 12, 13), map.polygons.map { it.tag })
        assertEquals(listOf("11 Tsentralny", "12 Dzerzhinsky", "13 Krasnooktyabrsky"), districts)
    }

    @Test
    fun navigatesThroughTheRouterOnTheContainer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Two forward navigations add two back-stack entries and exit pops one; the looper is
        // idled first so that the pending fragment transactions run before counting.
        activity.router.navigateTo(FragmentScreen("first", { Fragment() }))
        activity.router.navigateTo(FragmentScreen("second", { Fragment() }))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)

        activity.router.exit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }
}
