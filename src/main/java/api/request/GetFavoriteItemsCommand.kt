/*
 * Fetches favorite items, cached per branch under a key made from branchId and the shared suffix.
 */
package api.request

import com.foodsoul.data.ws.response.FavoriteResponse

class GetFavoriteItemsCommand :
    BaseCommand<FavoriteResponse>(FavoriteResponse::class.java) {

    override val cacheKey: String? get() = "getFavoriteItems_${branchId}${buildCacheKeySuffix()}"

    override fun execute() = apiService.getFavorites().execute().body()!!

}
