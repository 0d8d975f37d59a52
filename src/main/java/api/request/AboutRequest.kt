/*
 * Fetches the about data with a JSON body that holds only the timestamp, and caches the result per
 * branch.
 */
package api.request

import com.foodsoul.data.ws.response.AboutResponse
import com.google.gson.JsonObject

class AboutRequest : BaseCommand<AboutResponse>(AboutResponse::class.java) {
    
    override fun execute(): AboutResponse {
        val requestBody = JsonObject()
        requestBody.addProperty("timestamp", timestamp)

        return apiService.getAbout(requestBody).execute().body()!!
    }

    override val cacheKey: String? get() {
        // One cache entry per branch, so branch 5 gives the key getAbout_5.
        return "getAbout_$branchId"
    }

}
