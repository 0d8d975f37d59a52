/*
 * Converts a JsonObject into a plain map through the shared Gson; numbers come back as Double.
 */
package utils

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import network.ApiFactory

object JsonUtils {
    fun toMap(json: JsonObject): Map<String, Any> =
        ApiFactory.gson.fromJson(json, object : TypeToken<Map<String, Any>>() {}.type)
}
