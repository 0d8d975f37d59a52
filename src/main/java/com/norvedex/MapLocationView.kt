/*
 * Embeds a Huawei map in a BaseMapView, draws delivery district polygons with name markers and
 * pickup-address markers on it, and reports taps and camera moves through the overridden listener
 * properties. initMap creates and starts the embedded map view, sizes it, then posts an async
 * request for the map. When the map arrives, onMapReady stores it, runs mapOnInit, then applies
 * style and the camera-idle listener. Drawing, camera and padding calls do nothing until that
 * stored map exists. Lifecycle events from the host are forwarded to the embedded map view, with
 * ON_CREATE guarded so onCreate runs once.
 */
package com.norvedex

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import com.foodsoul.data.dto.geolocation.GeoCoordinates
import com.foodsoul.data.dto.locations.City
import com.foodsoul.data.dto.locations.District
import com.foodsoul.data.dto.pickup.PickupAddress
import com.foodsoul.presentation.feature.maps.BaseMapView
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.MapStyleOptions
import com.huawei.hms.maps.model.Marker
import com.huawei.hms.maps.model.Polygon
import com.huawei.hms.maps.model.PolygonOptions
import dimens.MapDimensions
import display.DisplayUtils
import extensions.CollectionExtensions
import extensions.ViewExtensions
import graphics.MarkerIconFactory
import app.map.DistrictInfoWindowAdapter
import app.map.MapLocationHelper
import ru.FoodSoul.VolgogradHardroll.R
import settings.AppSettings

class MapLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseMapView(context, attrs, defStyleAttr) {

    private val geolocationMapLazy: Lazy<NestedMapView> =
        ViewExtensions.bindView(this, R.id.geolocationHuaweiMap)
    /**
     * Set only by the ON_CREATE branch of onLifecycleEvent; initMap reads it to skip calling
     * onCreate and onStart again.
     */
    private var mapCreated = false
    /**
     * Null until the getMapAsync callback runs; every method that touches the map is a no-op while
     * it is null.
     */
    private var huaweiMap: HuaweiMap? = null
    /**
     * -1 matches no Configuration orientation constant, so the first updateMapHeight call always
     * resizes the map.
     */
    private var orientation = -1
    /**
     * Holds only pickup markers from drawPickupAddresses; district markers are not kept, so
     * showInfoWindowByTitle cannot find them.
     */
    private var markers: List<Marker> = emptyList()

    private val geolocationHuaweiMap: NestedMapView
        get() = geolocationMapLazy.value

    override var cameraMoveListener: ((GeoCoordinates) -> Unit)? = null
    override var selectAddressListener: ((GeoCoordinates, List<District>) -> Unit)? = null
    override var selectPickupAddressListener: ((PickupAddress) -> Unit)? = null
    override var selectDistrictListener: ((District, String) -> Unit)? = null
    override var mapOnInit: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.custom_dialog_geolocation_huawei_map, this)
    }

    /**
     * The info window is shown even when the marker's tag matches no district; only a match
     * invokes the listener, with "FROM_POPUP" as the source label.
     */
    private fun onDistrictMarkerClick(
        districts: ArrayList<District>?,
        view: MapLocationView,
        marker: Marker
    ) {
        marker.showInfoWindow()
        val districtId = marker.tag
        val district = districts?.firstOrNull { it.id == districtId }
        if (district != null) {
            view.selectDistrictListener?.invoke(
                district,
                "FROM_POPUP"
            )
        }
    }

    private fun onPolygonClick(
        districts: ArrayList<District>?,
        view: MapLocationView,
        polygon: Polygon
    ) {
        // The safe cast turns any tag that is not an Int into null, and the click is then ignored.
        val districtId = polygon.tag as? Int

        districtId?.let { id ->
            val district = districts?.firstOrNull { it.id == id }
            if (district != null) {
                view.selectDistrictListener?.invoke(
                    district,
                    "FROM_POLYGON"
                )
            }
        }
    }

    /**
     * Pickup markers are matched by comparing the marker tag with each address id; the first match
     * is passed to selectPickupAddressListener.
     */
    private fun onPickupMarkerClick(
        pickups: List<PickupAddress>?,
        view: MapLocationView,
        marker: Marker
    ) {
        marker.showInfoWindow()
        val addressId = marker.tag
        val address = pickups?.firstOrNull { it.id == addressId }
        if (address != null) {
            view.selectPickupAddressListener?.invoke(address)
        }
    }

    // The map height is derived from the screen width and recalculated only when the orientation changes.
    private fun updateMapHeight(orientation: Int?) {
        // A null orientation or one equal to the stored value leaves the height unchanged.
        if (orientation != null && this.orientation != orientation) {
            val screenWidth = DisplayUtils.getScreenWidth(context)
            val params = geolocationHuaweiMap.layoutParams as? LinearLayout.LayoutParams
            // For example, a 1080 px screen width with an aspect ratio of 1.5 gives a height of
            // 720 px.
            val mapHeight = screenWidth / MapDimensions.aspectRatio()
            // If the layout params are not LinearLayout params, the height is untouched, but the
            // orientation is still recorded below.
            params?.height = mapHeight.toInt()
            this.orientation = orientation
        }
    }

    private fun setupCameraIdleListener(map: HuaweiMap) {
        // Fires after the camera stops moving and reports the coordinates at the center of the
        // view.
        map.setOnCameraIdleListener {
            notifyCameraMoved(map, this)
        }
    }

    private fun notifyCameraMoved(map: HuaweiMap, view: MapLocationView) {
        val cam = map.cameraPosition
        view.cameraMoveListener?.invoke(
            GeoCoordinates(
                cam.target.latitude,
                cam.target.longitude
            )
        )
    }

    private fun configureMap(map: HuaweiMap) {
        map.uiSettings.isMapToolbarEnabled = false
        map.isBuildingsEnabled = true
        map.setMapStyle(MapStyleOptions(AppSettings.instance.mapStyle()))
        setupCameraIdleListener(map)
    }

    private fun requestMapAsync(view: MapLocationView) {
        view.geolocationHuaweiMap.getMapAsync { map ->
            onMapReady(view, map)
        }
    }

    /**
     * The map is stored before mapOnInit runs, so drawing calls made from that callback reach it;
     * style and the idle listener are applied afterward.
     */
    private fun onMapReady(view: MapLocationView, map: HuaweiMap) {
        view.huaweiMap = map
        view.mapOnInit?.invoke()
        view.configureMap(map)
    }

    @SuppressLint("PotentialBehaviorOverride")
    override fun drawDistricts(city: City?) {
        huaweiMap?.let { map ->
            val districts: ArrayList<District>? = city?.districts

            val centers = ArrayList<LatLng>()
            districts?.forEach { district ->
                val districtName = district.name
                // The color is hex without a leading #. "FF0000" gives stroke #FF0000 and fill
                // #40FF0000, the same color at 0x40 alpha. A string that does not form a valid
                // color makes parseColor throw.
                val color = district.polygons?.color ?: "FFFFFF"

                // Each coordinate list of a district becomes its own polygon, with its own name
                // marker at that polygon's center.
                district.polygons?.coordinates?.forEach { polygonCoords ->
                    val polygon = PolygonOptions()
                        .strokeWidth(3f)
                        .strokeColor(Color.parseColor("#$color"))
                        .fillColor(Color.parseColor("#40$color"))

                    polygonCoords.forEach { (lat, lng) ->
                        polygon.add(LatLng(lat.toDouble(), lng.toDouble()))
                    }

                    // A text marker with the district name is placed at the polygon's center.
                    val center = MarkerIconFactory.polygonCenter(polygon.points.map { GeoCoordinates(it.latitude, it.longitude) })
                    centers.add(LatLng(center.latitude, center.longitude))
                    MapLocationHelper.createMarkerOptions(
                        context,
                        MapLocationHelper.toGeoCoordinates(LatLng(center.latitude, center.longitude)),
                        districtName,
                        15,
                        12,
                        Color.parseColor("#$color"),
                        district.id.toString()
                    ).let {
                        // The tag lets info-window clicks find the district.
                        map.addMarker(it)?.apply { tag = district.id }
                    }

                    val hwPolygon = map.addPolygon(polygon)
                    // onPolygonClick reads this tag back as an Int to find the district.
                    hwPolygon.tag = district.id
                    hwPolygon.isClickable = true
                }
            }

            // The district info-window adapter is installed only when the city has a districts
            // list.
            districts?.let { DistrictInfoWindowAdapter(context, it) }?.let {
                map.setInfoWindowAdapter(
                    it
                )
            }

            // The map keeps a single info-window click listener, so this one and the one in
            // drawPickupAddresses replace each other; the later call handles the clicks.
            map.setOnInfoWindowClickListener {
                onDistrictMarkerClick(districts, this, it)
            }

            map.setOnPolygonClickListener {
                onPolygonClick(districts, this, it)
            }
        }
    }

    @SuppressLint("PotentialBehaviorOverride")
    override fun drawPickupAddresses(pickups: List<PickupAddress>?) {
        huaweiMap?.let { map ->
            if (pickups != null && CollectionExtensions.hasItems(pickups)) {
                markers = MapLocationHelper.addPickupMarkers(
                    context,
                    map,
                    pickups
                )
            }

            // Set even when pickups is null; clicks then match nothing and only show the info
            // window.
            map.setOnInfoWindowClickListener {
                onPickupMarkerClick(pickups, this, it)
            }
        }
    }

    override fun showInfoWindowByTitle(title: String) {
        // Only the first pickup marker with that title opens; no match does nothing.
        val marker = markers.find { it.title == title }
        marker?.showInfoWindow()
    }

    override fun moveCamera(latLng: GeoCoordinates, zoom: Float) {
        huaweiMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    latLng.latitude,
                    latLng.longitude
                ), zoom
            )
        )
    }

    override fun initMap() {
        // When ON_CREATE has already run, the map view is not created or started again here.
        if (!mapCreated) {
            geolocationHuaweiMap.onCreate(null)
            geolocationHuaweiMap.onStart()
        }
        updateMapHeight(context.resources.configuration.orientation)
        // post defers the async map request to a later pass of the main thread's message queue,
        // after the height change above.
        geolocationHuaweiMap.post { requestMapAsync(this) }
    }

    override fun onLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // Guards against a second onCreate when the host sends ON_CREATE again.
                if (mapCreated) return
                geolocationHuaweiMap.onCreate(null)
                mapCreated = true
            }

            // The remaining events are forwarded without guards; ON_ANY falls through to the no-op
            // branch.
            Lifecycle.Event.ON_START -> geolocationHuaweiMap.onStart()
            Lifecycle.Event.ON_RESUME -> geolocationHuaweiMap.onResume()
            Lifecycle.Event.ON_PAUSE -> geolocationHuaweiMap.onPause()
            Lifecycle.Event.ON_STOP -> geolocationHuaweiMap.onStop()
            Lifecycle.Event.ON_DESTROY -> geolocationHuaweiMap.onDestroy()
            else -> Unit
        }
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        huaweiMap?.setPadding(left, top, right, bottom)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration passes a null orientation, which leaves the map height as it was.
        updateMapHeight(newConfig?.orientation)
    }
}
