/*
 * Hosts the map above the screen container and feeds the map every lifecycle event of the
 * activity. Once the map reports that it is ready, a background thread loads the locations through
 * CacheHolder, and the districts of the first city are drawn on the UI thread. The shared Cicerone
 * navigator is attached only between onResumeFragments and onPause, so router commands reach this
 * activity only while it is in front.
 */
package app

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import api.request.GetLocationsCommand
import cache.CacheHolder
import com.github.terrakok.cicerone.Router
import com.norvedex.MapLocationView
import navigation.AppNavigator
import ru.FoodSoul.VolgogradHardroll.R
import java.io.IOException

/**
 * The start: a map above the container that the app's screens are shown in.
 */
class MainActivity : FragmentActivity() {
    /**
     * Lazy because AppNavigator is given the activity itself, so it is built on first use rather
     * than during construction.
     */
    private val navigator by lazy { AppNavigator(this, R.id.container) }
    lateinit var mapView: MapLocationView
        private set

    val router: Router
        get() = App.instance.cicerone.router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mapView = requireViewById(R.id.mapView)
        lifecycle.addObserver(LifecycleEventObserver { _, event -> mapView.onLifecycleEvent(event) })
        // Set before initMap so the callback is already in place when the map reports that it is
        // ready.
        mapView.mapOnInit = { loadDistricts() }
        mapView.initMap()
    }

    /** Loads the locations off the main thread and draws the first city's districts. */
    private fun loadDistricts() = Thread {
        try {
            // data is null when the answer carries none; firstOrNull also gives null for an empty
            // list, and drawDistricts then receives null.
            val cities = CacheHolder.execute(GetLocationsCommand()).data
            // The view may only be changed on the UI thread, while this code runs on the worker
            // thread.
            runOnUiThread { mapView.drawDistricts(cities?.firstOrNull()) }
        } catch (e: IOException) {
            Log.e(TAG, "Locations could not be loaded", e)
        }
    }.start()

    override fun onResumeFragments() {
        super.onResumeFragments()
        App.instance.cicerone.getNavigatorHolder().setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before super.onPause, so no navigation is applied to an activity that is
        // pausing.
        App.instance.cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
