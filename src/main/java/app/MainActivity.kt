package app

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import com.github.terrakok.cicerone.Router
import com.norvedex.MapLocationView
import navigation.AppNavigator
import ru.FoodSoul.VolgogradHardroll.R

/**
 * The start: a map above the container that the app's screens are shown in.
 */
class MainActivity : FragmentActivity() {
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
        mapView.initMap()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        App.instance.cicerone.getNavigatorHolder().setNavigator(navigator)
    }

    override fun onPause() {
        App.instance.cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }
}
