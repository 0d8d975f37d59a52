package app

import android.app.Application
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router

/**
 * Gives the stores their context and holds the navigation instance that the activities share.
 */
class App : Application() {
    val cicerone: Cicerone<Router> = Cicerone.create()

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
