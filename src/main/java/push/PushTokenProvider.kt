package push

import app.App
import com.huawei.hms.aaid.HmsInstanceId

/**
 * The push token of this install, from the Push kit.
 */
class PushTokenProvider {
    fun getToken(): String = HmsInstanceId.getInstance(App.instance).getToken(null, SCOPE)

    companion object {
        private const val SCOPE = "HCM"
    }
}
