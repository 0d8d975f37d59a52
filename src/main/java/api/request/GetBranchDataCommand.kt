/*
 * Fetches branch data and prepares it for use: categories and items get their list positions as
 * indexes, foods get their label objects, regional settings are stored, Google Pay moves to the
 * front of the payments, and offers are updated. An error reply is returned untouched. A cached
 * reply is returned as it is after the branch data held in CacheHolder is prepared again, with no
 * Google Pay reordering and no offers update.
 */
package api.request

import android.util.SparseArray
import com.google.gson.JsonObject
import com.foodsoul.data.dto.foods.Food
import com.foodsoul.data.dto.foods.Label
import com.foodsoul.data.ws.response.BranchDataResponse
import com.foodsoul.domain.exception.EmptyFoodException
import offers.OffersRepository
import settings.AppSettings
import cache.CacheHolder

class GetBranchDataCommand : BaseCommand<BranchDataResponse>(BranchDataResponse::class.java) {

    /**
     * Runs on both fresh and cached data. It throws EmptyFoodException when getItems() is null,
     * after category indexes are already set but before labels or settings are touched.
     */
    private fun applyItemIndexes(branchData: BranchDataResponse) {
        val categoryFoods = branchData.data?.categoryFoods
        if (categoryFoods != null) {
            for (i in categoryFoods.indices) categoryFoods[i].index = i
        }
        val items = branchData.getItems() ?: throw EmptyFoodException()
        for (i in items.indices) {
            items[i].index = i
        }
        linkFoodLabels(branchData.labels, items)
        AppSettings.saveRegionalSettings(branchData.regionalSettings)
    }

    /**
     * Only the first Google Pay entry is kept, so [card, GP, cash, GP] becomes [GP, card, cash].
     * The list is a mutable copy, so it must be written back to take effect.
     */
    private fun moveGooglePayFirst(branchData: BranchDataResponse) {
        val settings = branchData.regionalSettings ?: return
        val paymentsList = settings.payments?.toMutableList() ?: return
        if (paymentsList.none { it.isGooglePay() }) return
        val googlePay = paymentsList.firstOrNull { it.isGooglePay() } ?: return
        paymentsList.removeAll { it.isGooglePay() }
        paymentsList.add(0, googlePay)
        branchData.regionalSettings?.payments = paymentsList
    }

    /**
     * Builds an id-to-label map, then rebuilds each food's labels from its labelsId. Ids with no
     * matching label are silently dropped, and a null label list leaves the foods' existing labels
     * untouched.
     */
    private fun linkFoodLabels(labels: List<Label>?, foods: List<Food>) {
        if (labels == null) return
        val labelsIdMap = SparseArray<Label>()
        for (label in labels) {
            labelsIdMap.put(label.id, label)
        }
        foods.forEach { food ->
            food.labels.clear()
            food.labelsId?.forEach { labelId ->
                labelsIdMap.get(labelId.toInt())?.let {
                    food.labels.add(it)
                }
            }
        }
    }

    override val cacheKey: String? get() = "getBranchId_${branchId}${buildCacheKeySuffix()}"

    override fun execute(): BranchDataResponse {
        val body = JsonObject()
        body.addProperty("timestamp", timestamp)
        val response = apiService.getBranchData(body).execute().body()!!
        if (response.isError) return response
        if (response.isCache) {
            CacheHolder.getCachedBranchData()?.let { data ->
                applyItemIndexes(data)
            }
            return response
        } else {
            applyItemIndexes(response)
            moveGooglePayFirst(response)
            OffersRepository.updateOffers(response, response.specialOffers)
            return response
        }
    }


}
