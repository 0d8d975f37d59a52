// Stand-in for Huawei's Push Kit (not served by any registry): called members only.
package com.huawei.hms.aaid

import android.content.Context
import java.util.UUID

class HmsInstanceId private constructor(private val context: Context) {
    /** One token per install, made on first call and kept in prefs "hms_push" under "token". */
    @Synchronized
    fun getToken(appId: String?, scope: String?): String {
        val prefs = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE)
        return prefs.getString("token", null)
            ?: "hms-${UUID.randomUUID()}".also { prefs.edit().putString("token", it).apply() }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): HmsInstanceId = HmsInstanceId(context.applicationContext ?: context)
    }
}
