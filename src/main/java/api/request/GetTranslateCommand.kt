/*
 * Fetches translations from the secondary service, cached per device language.
 */
package api.request

import com.foodsoul.data.ws.response.TranslateResponse
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale

class GetTranslateCommand : BaseCommand<TranslateResponse>(TranslateResponse::class.java) {

    override val cacheKey: String?
        get() = Locale.getDefault().language

    @Throws(IOException::class)
    override fun execute(): TranslateResponse {
        val body = JsonObject().apply {
            // The id is sent as a JSON string, not a number.
            addProperty("file_id", "30")
            addProperty("timestamp", timestamp)
        }
        return secondaryApiService.translate(body).execute().body()!!
    }
}
