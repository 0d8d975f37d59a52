package offers

import com.foodsoul.data.dto.offers.SpecialOffer
import com.foodsoul.data.ws.response.BranchDataResponse

/**
 * The special offers of the branch menu that was loaded last.
 */
object OffersRepository {
    var offers: List<SpecialOffer> = emptyList()
        private set

    /** The version of the branch data that the offers came with. */
    var timestamp: Long = 0
        private set

    fun updateOffers(branchData: BranchDataResponse, specialOffers: List<SpecialOffer>?) {
        offers = specialOffers.orEmpty()
        timestamp = branchData.timestamp
    }
}
