/*
 * Fetches vacancies through the primary service, sending the command timestamp.
 */
package api.request

import com.foodsoul.data.ws.response.VacanciesResponse
import com.google.gson.JsonObject
import java.io.IOException

class GetVacanciesCommand : BaseCommand<VacanciesResponse>(VacanciesResponse::class.java) {

    override val cacheKey: String?
        get() = "vacancies"

    @Throws(IOException::class)
    override fun execute(): VacanciesResponse {
        val body = JsonObject().apply {
            addProperty("timestamp", timestamp)
        }
        return apiService.getVacancies(body).execute().body()!!
    }
}
