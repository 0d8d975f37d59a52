/*
 * Saves an address, passing its actionType as a separate argument alongside the whole Address
 * object, and throws via !! when the response body is null.
 */
package api.request

import com.foodsoul.data.dto.address.Address
import com.foodsoul.data.ws.response.SendAddressResponse

class SendAddressRequest(private val address: Address) : BaseCommand<SendAddressResponse>(SendAddressResponse::class.java) {

    override fun execute(): SendAddressResponse {
        val action = address.actionType

        return apiService.saveAddress(action, address).execute().body()!!
    }
}
