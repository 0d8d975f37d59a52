/*
 * Finds the title and text views of the marker layout once and refills them on each bind. getView
 * hands the filled root to the map.
 */
package infowindow

import android.view.View
import android.widget.TextView
import com.foodsoul.data.dto.locations.District
import com.foodsoul.data.dto.pickup.PickupAddress
import ru.FoodSoul.VolgogradHardroll.R

/**
 * Fills the custom_map_marker layout for a district or a pickup point.
 */
class InfoWindowBinder(private val root: View) {
    private val title: TextView = root.requireViewById(R.id.markerTitle)
    private val text: TextView = root.requireViewById(R.id.markerText)

    fun bindDistrict(district: District) {
        title.text = district.name
        // A district has only a name, so the second line is hidden.
        text.visibility = View.GONE
    }

    fun bindPickup(pickup: PickupAddress) {
        title.text = pickup.title
        text.text = pickup.address
        // Made visible again, since an earlier district bind on this view may have hidden it.
        text.visibility = View.VISIBLE
    }

    fun getView(): View = root
}
