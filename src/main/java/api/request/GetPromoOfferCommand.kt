/*
 * Sends the promo code under promo_code to getPromoOffer and returns the parsed offer; it sends no
 * timestamp and keeps the base null cacheKey.
 */
package api.request

import com.foodsoul.data.ws.response.GetPromoOfferResponse
import com.google.gson.JsonObject
import java.io.IOException

class GetPromoOfferCommand(
    private val promocode: String
) : BaseCommand<GetPromoOfferResponse>(GetPromoOfferResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): GetPromoOfferResponse {
        val body = JsonObject().apply {
            addProperty("promo_code", promocode)
        }
        return apiService.getPromoOffer(body).execute().body()!!
    }
}
