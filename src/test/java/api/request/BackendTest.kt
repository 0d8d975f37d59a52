/*
 * A base class for tests. Before each test it starts a local backend and stores that backend's URL
 * as the base URL, and after each test it stops it. Commands run through CacheHolder, as the app
 * runs them. Helpers build JSON bodies, sign in and write a small JPEG file.
 */
package api.request

import android.graphics.Bitmap
import android.graphics.Color
import backend.BackendServer
import cache.CacheHolder
import com.foodsoul.data.ws.response.BaseResponse
import com.google.gson.JsonObject
import network.ApiFactory
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import settings.AppSettings
import java.io.File

/** Runs the app's commands as the app does, against the backend stand-in started for each test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class BackendTest {
    protected lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = BackendServer.start()
        // Stored after the server starts; ApiFactory reads the base URL on each call, so every
        // command of this test goes to this server.
        AppSettings.setBaseUrl(server.baseUrl)
    }

    @After
    fun stopBackend() = server.stop()

    protected fun <T : BaseResponse<*>> run(command: Command<T>): T = CacheHolder.execute(command)

    /**
     * The pairs become a JSON object through the app's Gson.
     */
    protected fun json(vararg fields: Pair<String, Any?>): JsonObject = ApiFactory.gson.toJsonTree(mapOf(*fields)).asJsonObject

    protected fun signIn() = run(AuthCommand(false, json("phone" to "+79990001122", "code" to "1111")))

    protected fun photo(): File = File.createTempFile("photo", ".jpg").apply {
        deleteOnExit()
        // A 4×4 red bitmap, encoded as JPEG at quality 90 into the temporary file, which is
        // deleted when the JVM exits.
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}
