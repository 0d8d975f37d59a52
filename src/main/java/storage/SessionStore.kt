package storage

import android.content.Context
import android.content.SharedPreferences
import app.App
import com.foodsoul.data.dto.Client
import network.ApiFactory

/**
 * The signed-in client: the backend's session id and the client's profile.
 */
object SessionStore {
    private const val SESSION_ID = "session_id"
    private const val CLIENT = "client"

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("session_store", Context.MODE_PRIVATE)

    fun saveSessionId(sessionId: String?) = prefs.edit().putString(SESSION_ID, sessionId).apply()

    fun sessionId(): String? = prefs.getString(SESSION_ID, null)

    /** Cached client data is kept apart for each session. */
    fun cacheId(): String? = sessionId()

    fun saveClient(client: Client?) =
        prefs.edit().putString(CLIENT, client?.let { ApiFactory.gson.toJson(it) }).apply()

    fun client(): Client? = prefs.getString(CLIENT, null)?.let { ApiFactory.gson.fromJson(it, Client::class.java) }
}
