/*
 * Builds the info window for a district marker: it reads the marker's snippet, finds the first
 * district whose id as text equals it, and fills a new custom_map_marker view through
 * InfoWindowBinder. getInfoContents always returns null, and getInfoWindow returns null when no
 * district matches.
 */
package app.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.foodsoul.data.dto.locations.District
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.Marker
import infowindow.InfoWindowBinder
import ru.FoodSoul.VolgogradHardroll.R

class DistrictInfoWindowAdapter(
    private val context: Context,
    private val districts: List<District>,
) : HuaweiMap.InfoWindowAdapter {
    override fun getInfoContents(marker: Marker): View? = null

    override fun getInfoWindow(marker: Marker): View? {
        val districtId = marker.snippet
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The LinearLayout serves only as the parent that resolves layout params; with
        // attachToRoot false the view stays detached.
        val root =
            inflater.inflate(
                R.layout.custom_map_marker,
                LinearLayout(context),
                false,
            )

        // If ids repeat, the first district in the list wins, and a marker without a snippet
        // matches nothing.
        return districts.firstOrNull { districtId == it.id.toString() }?.let {
            val binder = InfoWindowBinder(root)
            binder.bindDistrict(it)
            binder.getView()
        }
    }
}
