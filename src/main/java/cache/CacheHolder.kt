package cache

import android.content.Context
import android.content.SharedPreferences
import api.request.Command
import app.App
import com.foodsoul.data.ws.response.BaseResponse
import com.foodsoul.data.ws.response.BranchDataResponse
import network.ApiFactory

/**
 * Runs the app's commands: a command with a cache key sends the timestamp of the answer stored
 * under that key, and when the backend says that answer is current, the stored one is handed back.
 */
object CacheHolder {
    private var cachedBranchData: BranchDataResponse? = null

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("cache", Context.MODE_PRIVATE)

    /** The stored branch answer that the running command will hand back on a "cache" answer. */
    fun getCachedBranchData(): BranchDataResponse? = cachedBranchData

    fun <T : BaseResponse<*>> execute(command: Command<T>): T {
        val key = command.cacheKey
        val cached = key?.let { prefs.getString(it, null) }?.let { ApiFactory.gson.fromJson(it, command.resultClass) }
        if (cached is BranchDataResponse) cachedBranchData = cached
        command.setTimestamp(cached?.timestamp ?: 0L)
        val response = command.execute()
        if (response.isCache && cached != null) return cached
        if (key != null && response.isSuccess) {
            prefs.edit().putString(key, ApiFactory.gson.toJson(response)).apply()
        }
        return response
    }
}
