/*
 * Builds the info window for a pickup marker: it finds the first pickup whose id as text equals
 * the marker's snippet and fills a newly inflated custom_map_marker view through InfoWindowBinder.
 * getInfoContents always returns null, and getInfoWindow returns null when no pickup matches.
 */
package app.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.foodsoul.data.dto.pickup.PickupAddress
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.Marker
import infowindow.InfoWindowBinder
import ru.FoodSoul.VolgogradHardroll.R

class PickupInfoWindowAdapter(
    private val context: Context,
    private val pickups: List<PickupAddress>,
) : HuaweiMap.InfoWindowAdapter {
    override fun getInfoContents(marker: Marker): View? = null

    override fun getInfoWindow(marker: Marker): View? {
        val pickupId = marker.snippet
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The LinearLayout only supplies layout params; the inflated view is not attached to it.
        val root =
            inflater.inflate(
                R.layout.custom_map_marker,
                LinearLayout(context),
                false,
            )

        // Markers from addPickupMarkers carry the pickup id as their snippet, so the match only
        // works for those markers.
        return pickups.firstOrNull { pickupId == it.id.toString() }?.let {
            val binder = InfoWindowBinder(root)
            binder.bindPickup(it)
            binder.getView()
        }
    }
}
