/*
 * Tests MapLocationHelper under Robolectric with native graphics, so that bitmap pixels can be
 * read. The location tests drive the shadow LocationManager: with permission, the callback gets
 * the last known fix, or, when there is none, a single fresh update. Without permission it gets
 * nothing, and an activity for result with request code 1001 is started. Other tests cover the
 * even-odd point-in-polygon check, marker snippets under AppSettings.useInPageMarkers and the
 * colour of the pickup pin under the custom theme.
 */
package app.map

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.foodsoul.data.dto.geolocation.GeoCoordinates
import com.foodsoul.data.dto.pickup.PickupAddress
import com.foodsoul.data.dto.pickup.PickupCoordinates
import com.huawei.hms.maps.HuaweiMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import settings.AppSettings
import storage.ThemeController

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapLocationHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    private val received = mutableListOf<Location>()

    private fun location(lat: Double) = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = 44.5; time = 1 }

    private fun request() {
        // Idling the main looper lets any callback the helper posted run before the test reads
        // received.
        MapLocationHelper.requestCurrentLocation(activity) { received += it }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun givesTheLastKnownLocationOrOneFreshUpdate() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.7))
        request()
        assertEquals(listOf(48.7), received.map { it.latitude })

        // With no last known fix, the helper must wait for updates; of the two simulated fixes
        // only the first, 50.0, may reach the callback.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        request()
        locationManager.simulateLocation(location(50.0))
        locationManager.simulateLocation(location(51.0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(48.7, 50.0), received.map { it.latitude })
    }

    @Test
    fun givesNothingWithoutPermissionAndAsksToTurnOnGps() {
        // No permission is granted and GPS is off, so even the stored fix must not be delivered.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.7))
        request()
        assertTrue(received.isEmpty())
        // The test expects the helper to start an activity for result with request code 1001.
        assertEquals(1001, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun pointInPolygonUsesTheEvenOddRule() {
        // In the 2 by 2 square, (1,1) is inside and (3,1) lies to its right; an empty polygon
        // contains no point.
        val square = arrayListOf(GeoCoordinates(0.0, 0.0), GeoCoordinates(2.0, 0.0), GeoCoordinates(2.0, 2.0), GeoCoordinates(0.0, 2.0))
        assertTrue(MapLocationHelper.isPointInPolygon(GeoCoordinates(1.0, 1.0), square))
        assertFalse(MapLocationHelper.isPointInPolygon(GeoCoordinates(3.0, 1.0), square))
        assertFalse(MapLocationHelper.isPointInPolygon(GeoCoordinates(1.0, 1.0), arrayListOf()))
    }

    @Test
    fun markerSnippetOnlyWithoutInPageMarkers() {
        val at = GeoCoordinates(48.7, 44.5)
        assertEquals("5", MapLocationHelper.createMarkerOptions(app, at, "North", 15, 12, Color.RED, "5").snippet)
        // useInPageMarkers is a shared setting, and once it is true markers get no snippet.
        AppSettings.useInPageMarkers = true
        assertNull(MapLocationHelper.createMarkerOptions(app, at, "North", 15, 12, Color.RED, "5").snippet)
    }

    @Test
    fun pickupPinIsTintedWithThePrimaryColour() {
        // Saving 00FF00 as the main colour and applying the custom theme makes pure green the
        // primary colour that the pin must be tinted with.
        AppSettings.setMainColor("00FF00", true)
        ThemeController.applyCustomTheme()
        val pickup = PickupAddress(1, "One", "First street", PickupCoordinates(10f, 20f))
        val marker = MapLocationHelper.addPickupMarkers(app, HuaweiMap(), listOf(pickup)).single()
        val pin = marker.icon!!.bitmap!!
        // The pixel is sampled in the middle column a third of the way down, a point expected to
        // fall inside the tinted part of the pin.
        assertEquals(Color.GREEN, pin.getPixel(pin.width / 2, pin.height / 3))
    }
}
