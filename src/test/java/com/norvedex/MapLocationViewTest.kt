/*
 * Tests MapLocationView drawing onto the NestedMapView's map: district polygons with markers at
 * their centres, pickup markers with camera fitting, camera-move reports, padding and map height.
 * The init block builds the view, runs initMap and idles the looper before setting listeners,
 * which all append to selected: a district id paired with where it was picked, or the chosen
 * pickup object. The screen starts at 360 by 640 dp in portrait so that the height test can rotate
 * it.
 */
package com.norvedex

import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.foodsoul.data.dto.geolocation.GeoCoordinates
import com.foodsoul.data.dto.locations.City
import com.foodsoul.data.dto.locations.District
import com.foodsoul.data.dto.locations.DistrictPolygons
import com.foodsoul.data.dto.pickup.PickupAddress
import com.foodsoul.data.dto.pickup.PickupCoordinates
import com.huawei.hms.maps.model.LatLng
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.FoodSoul.VolgogradHardroll.R

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-port")
class MapLocationViewTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val view = MapLocationView(activity).also { activity.setContentView(it) }
    private val mapView: NestedMapView = view.requireViewById(R.id.geolocationHuaweiMap)
    private val map = mapView.map
    private val selected = mutableListOf<Any>()

    init {
        view.initMap()
        shadowOf(Looper.getMainLooper()).idle()
        view.selectDistrictListener = { district, from -> selected += district.id to from }
        view.selectPickupAddressListener = { selected += it }
    }

    /**
     * Builds a one-degree square whose corners are lat/lng pairs starting at (lat, lng), so its
     * centre is (lat + 0.5, lng + 0.5).
     */
    private fun square(lat: Float, lng: Float) = listOf(listOf(lat, lng), listOf(lat + 1, lng), listOf(lat + 1, lng + 1), listOf(lat, lng + 1))

    private fun shownText(id: Int) = map.shownInfoWindow!!.requireViewById<TextView>(id).text.toString()

    @Test
    fun drawsDistrictsAndReportsTheirSelection() {
        val districts = arrayListOf(
            District(1, "North", DistrictPolygons("FF0000", listOf(square(10f, 20f)))),
            District(2, "South", DistrictPolygons("00FF00", listOf(square(0f, 0f))))
        )
        view.drawDistricts(City(7, "City", districts))

        assertEquals(2, map.polygons.size)
        val polygon = map.polygons[0]
        assertEquals(Color.parseColor("#FF0000"), polygon.strokeColor)
        // The fill keeps the stroke's RGB with alpha 0x40, while the stroke stays fully opaque.
        assertEquals(Color.parseColor("#40FF0000"), polygon.fillColor)
        assertEquals(listOf("1", "2"), map.markers.map { it.snippet })
        // The first marker sits at the centre of the North square, which spans 10 to 11 by 20 to
        // 21, so at 10.5, 20.5.
        assertEquals(LatLng(10.5, 20.5), map.markers[0].position)

        map.markers[1].showInfoWindow()
        assertEquals("South", shownText(R.id.markerTitle))

        // Clicking the polygon reports FROM_POLYGON and clicking a marker's info window reports
        // FROM_POPUP, each paired with the district id.
        map.clickPolygon(polygon)
        map.clickInfoWindow(map.markers[1])
        assertEquals(listOf(1 to "FROM_POLYGON", 2 to "FROM_POPUP"), selected)
    }

    @Test
    fun drawsPickupPointsAndFitsTheCamera() {
        val pickups = listOf(
            PickupAddress(1, "One", "First street", PickupCoordinates(10f, 20f)),
            PickupAddress(2, "Two", "Second street", PickupCoordinates(12f, 24f)),
            PickupAddress(3, "Zero", "Nowhere", PickupCoordinates(0f, 24f)),
            PickupAddress(4, "None", "Nowhere", null)
        )
        view.drawPickupAddresses(pickups)
        // The pickup with latitude 0 and the one with null coordinates get no marker, so only the
        // first two appear.
        assertEquals(listOf("1" to "One", "2" to "Two"), map.markers.map { it.snippet to it.title })
        // With two points, the camera targets the middle of their bounds: (10 + 12) / 2 = 11 and
        // (20 + 24) / 2 = 22.
        assertEquals(LatLng(11.0, 22.0), map.cameraPosition.target)

        view.showInfoWindowByTitle("Two")
        assertEquals("Second street", shownText(R.id.markerText))
        map.clickInfoWindow(map.markers[1])
        assertEquals(listOf<Any>(pickups[1]), selected)

        // A single pickup point centres the camera on that point at zoom 15 instead of fitting
        // bounds.
        view.drawPickupAddresses(pickups.take(1))
        assertEquals(LatLng(10.0, 20.0), map.cameraPosition.target)
        assertEquals(15f, map.cameraPosition.zoom)
    }

    @Test
    fun reportsCameraMovesAndSetsPadding() {
        val moves = mutableListOf<GeoCoordinates>()
        view.cameraMoveListener = { moves += it }
        // moveCamera must report its target to cameraMoveListener exactly once.
        view.moveCamera(GeoCoordinates(48.7, 44.5), 12f)
        assertEquals(listOf(GeoCoordinates(48.7, 44.5)), moves)

        view.setMapPadding(1, 2, 3, 4)
        assertArrayEquals(intArrayOf(1, 2, 3, 4), map.padding)
    }

    @Test
    fun mapHeightFollowsTheScreenWidthOnRotation() {
        // The map height is expected to be the screen width in pixels divided by 1.5.
        fun expected() = (activity.resources.displayMetrics.widthPixels / 1.5f).toInt()
        val portrait = mapView.layoutParams.height
        assertEquals(expected(), portrait)

        // Switching to a 640 by 360 dp landscape screen and dispatching the new configuration must
        // recompute the height: a width of 360 dp gives 240 dp, while 640 dp gives about 426 dp,
        // the ratio 640/360.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land")
        view.dispatchConfigurationChanged(activity.resources.configuration)
        assertEquals(expected(), mapView.layoutParams.height)
        assertEquals(portrait * 640 / 360, mapView.layoutParams.height)
    }
}
