/*
 * Reports the device OS API level and the installed app version to getAppVersion and returns the
 * server's answer; no timestamp or cache key is used.
 */
package api.request

import android.os.Build
import app.App
import com.foodsoul.data.ws.response.VersionAppResponse
import com.google.gson.JsonObject
import java.io.IOException

class GetVersionAppCommand : BaseCommand<VersionAppResponse>(VersionAppResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): VersionAppResponse {
        // The API level is sent as a string, e.g. 33 becomes "33".
        val currentOs = Build.VERSION.SDK_INT.toString()
        val body = JsonObject().apply {
            addProperty("current_version_os", currentOs)
            // The app version is the installed build's version name.
            addProperty("current_version_app", App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName)
        }
        return apiService.getAppVersion(body).execute().body()!!
    }
}
