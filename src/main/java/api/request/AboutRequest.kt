package api.request

import com.foodsoul.data.ws.response.AboutResponse
import com.google.gson.JsonObject

class AboutRequest : BaseCommand<AboutResponse>(AboutResponse::class.java) {
    
    override fun execute(): AboutResponse {
        val requestBody = JsonObject()
        requestBody.addProperty("timestamp", timestamp)

        return api.getAbout(requestBody).execute().a()!!
    }

    /**
     * There is one cache entry per branch, keyed as "getAbout_" plus the branch id.
     */
    override fun getCacheKey(): String? {
        return "getAbout_$branchId"
    }

}
