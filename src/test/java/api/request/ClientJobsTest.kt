/*
 * Covers the client account commands: phone and Telegram sign-in, sign-out, profile updates, bonus
 * paging, addresses, push tokens and the cart reminder, each run against the BackendTest server.
 * Most tests call signIn() first; without a session id in SessionStore, GetClientCommand gets 401.
 * Several checks read lists the server records, such as sentEmails, pushTokens and cartReminders.
 */
package api.request

import com.foodsoul.data.dto.Gender
import com.foodsoul.data.dto.address.Address
import com.foodsoul.domain.exception.UnknownException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import push.PushTokenProvider
import storage.SessionStore

class ClientJobsTest : BackendTest() {

    @Test
    fun signsInByPhoneOrTelegramAndOut() {
        assertEquals("+79990001122", signIn().data?.phone?.number)
        assertNotNull(SessionStore.sessionId())
        run(SignOutCommand())
        assertNull(SessionStore.sessionId())

        // AuthCommand with true and a telegram_id opens a session, while false with a phone and
        // code 0000 is refused with 403.
        run(AuthCommand(true, json("telegram_id" to 42)))
        assertNotNull(SessionStore.sessionId())
        assertEquals(403, run(AuthCommand(false, json("phone" to "+79990001122", "code" to "0000"))).error?.code)
    }

    @Test
    fun callsAboutTheClientNeedASession() {
        assertEquals(401, run(GetClientCommand()).error?.code)
    }

    @Test
    fun updatesStoresDeletesAndSendsTheProfile() {
        signIn()
        run(UpdateClientCommand("Ann", "2000-01-02", Gender.FEMALE))
        assertEquals("female", SessionStore.client()?.gender)
        assertEquals("Ann", run(GetClientCommand()).data?.name)

        assertTrue(run(SendEmailRequest("ann@example.org")).isSuccess)
        assertEquals(listOf("ann@example.org"), server.sentEmails)

        // After SimpleActionRequest the same client call gets 401, so the session no longer works.
        assertTrue(run(SimpleActionRequest()).isSuccess)
        assertEquals(401, run(GetClientCommand()).error?.code)
    }

    @Test
    fun pagesTheBonuses() {
        signIn()
        run(SendOrderCommand(json("items" to listOf(mapOf("id" to 101, "count" to 2)))))
        // Bonuses are paged by a count and the id of the last entry seen: a first page of one
        // holds the 45.0 from the order above, and asking for 10 after its id gives the remaining
        // 100.0.
        val first = run(GetClientBonusesCommand(1, null)).data!!
        assertEquals(45.0, first.single().get("amount").asDouble, 0.0)
        val next = run(GetClientBonusesCommand(10, first.single().get("id").asString)).data!!
        assertEquals(listOf(100.0), next.map { it.get("amount").asDouble })
    }

    @Test
    fun savesListsAndDeletesAddresses() {
        signIn()
        val id = run(SendAddressRequest(Address(cityId = 1, street = "Lenina", house = "1"))).data!!.id!!
        // Passing the existing id with ACTION_UPDATE edits the saved address instead of adding
        // one, so only Mira is listed.
        run(SendAddressRequest(Address(id, 1, "Mira", "2", actionType = Address.ACTION_UPDATE)))
        assertEquals(listOf("Mira"), run(AddressesRequest()).data?.map { it.street })
        // SendAddressCommand with the id deletes the address; a second delete of the same id gets
        // 404.
        run(SendAddressCommand(id))
        assertEquals(0, run(AddressesRequest()).data?.size)
        assertEquals(404, run(SendAddressCommand(id)).error?.code)
    }

    @Test
    fun registersAndUnregistersThePushToken() {
        run(SendPushTokenCommand("old-token"))
        assertEquals(listOf("old-token"), server.pushTokens)
        run(UnregisterPushRequest(true))
        // Unregistering with true must leave exactly one recorded token, the one PushTokenProvider
        // returns, in place of old-token.
        assertEquals(listOf(PushTokenProvider().getToken()), server.pushTokens)
    }

    @Test
    fun unregisteringNothingGivesTheErrorCode() {
        // With no token registered, the request throws UnknownException, and its message is the
        // error code.
        val error = runCatching { run(UnregisterPushRequest(true)) }.exceptionOrNull()
        assertTrue(error is UnknownException)
        assertEquals("404", error?.message)
    }

    @Test
    fun initsAndDeletesTheCartReminder() {
        signIn()
        // Closing the session creates one cart reminder on the server, and signing out removes it.
        run(CloseSessionRequest())
        assertEquals(1, server.cartReminders.size)
        run(SignOutRequest())
        assertEquals(0, server.cartReminders.size)
    }
}
