/*
 * Asks the secondary service for server time, sending the device clock in seconds rather than the
 * command timestamp.
 */
package api.request

import com.foodsoul.data.ws.response.TimeResponse
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Calendar

class GetTimeCommand : BaseCommand<TimeResponse>(TimeResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): TimeResponse {
        // Integer division drops the milliseconds: 1700000000999 ms becomes 1700000000.
        val seconds = Calendar.getInstance().timeInMillis / 1000
        val body = JsonObject().apply {
            addProperty("timestamp", seconds)
        }
        return secondaryApiService.getServerTime(body).execute().body()!!
    }
}
