package api.request

import com.foodsoul.data.ws.response.FavoriteResponse

class GetFavoriteItemsCommand :
    BaseCommand<FavoriteResponse>(FavoriteResponse::class.java) {

    /**
     * The branch id in the key keeps each branch's favorites apart.
     */
    override fun getCacheKey() = "getFavoriteItems_${getBranchId()}${buildCacheKeySuffix()}"

    override fun execute() = getApiService().favorites.execute().a()!!

}
