/*
 * Reads and writes the chain, city and branch ids in their own preferences file. Each id reads as
 * 0 until it has been stored. The setters use apply, so the write reaches disk in the background.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import app.App

/**
 * The chain, city and branch the user is ordering from.
 */
object Session {
    private const val CHAIN_ID = "chain_id"
    private const val CITY_ID = "city_id"
    private const val BRANCH_ID = "branch_id"

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("session", Context.MODE_PRIVATE)

    /**
     * Only read here; this object has no setter for the chain id.
     */
    fun chainId(): Int = prefs.getInt(CHAIN_ID, 0)

    var cityId: Int
        get() = prefs.getInt(CITY_ID, 0)
        set(value) = prefs.edit().putInt(CITY_ID, value).apply()

    var branchId: Int
        get() = prefs.getInt(BRANCH_ID, 0)
        set(value) = prefs.edit().putInt(BRANCH_ID, value).apply()
}
