/*
 * Signs in through one of two endpoints, chosen by isTelegram, sends the caller's JSON unchanged,
 * and stores any returned session id before returning the reply.
 */
package api.request

import com.foodsoul.data.ws.response.AuthResponse
import com.google.gson.JsonObject
import storage.SessionStore

class AuthCommand(private val isTelegram:Boolean, private val json: JsonObject) :
    BaseCommand<AuthResponse>(AuthResponse::class.java) {

    override fun execute():AuthResponse {

        val name = if (isTelegram) "sign_in_by_telegram" else "signInByPhone"

        val response = apiService.signIn(name,json).execute().body()!!
        response.auth?.sessionId?.apply {
          SessionStore.saveSessionId(this)
        }
        return response
    }
}
