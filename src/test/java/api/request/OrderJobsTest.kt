/*
 * Runs the order, payment, feedback, chat, notification and favourite commands as a signed-in
 * client; @Before signs in so that each test starts with a session. The order() helper places an
 * order and returns its id, which most tests pass to later calls. Paging commands take the last id
 * seen, or null for the first page, together with a count.
 */
package api.request

import com.foodsoul.data.dto.chat.MessageStatusBody
import com.foodsoul.data.dto.feedback.FeedBackType
import feedback.FeedbackUserType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class OrderJobsTest : BackendTest() {

    @Before
    fun signInFirst() {
        signIn()
    }

    /**
     * Orders two of item 101; the history check below expects a total of 900.0 for such an order.
     */
    private fun order(): String =
        run(SendOrderCommand(json("items" to listOf(mapOf("id" to 101, "count" to 2))))).data!!.get("id").asString

    @Test
    fun sendsPaysChecksLocatesAndCancelsOrders() {
        val id = order()
        assertTrue(run(SendWebOrderCommand2("pay", json("order_id" to id))).data!!.get("paid").asBoolean)
        assertTrue(run(SendWebOrderCommand(id)).data!!.get("paid").asBoolean)
        assertEquals(48.7071, run(OrderLocationRequest(id)).data!!.get("latitude").asDouble, 0.0)
        assertEquals("cancelled", run(CancelOrderCommand(id)).data!!.get("status").asString)
        // Cancelling an order that is already cancelled gets 409.
        assertEquals(409, run(CancelOrderCommand(id)).error?.code)
        assertEquals(900.0, run(GetOrderHistoryCommand2(id)).data!!.single().get("total").asDouble, 0.0)
        // An unknown item id 999 makes the order fail with 404.
        assertEquals(404, run(SendOrderCommand(json("items" to listOf(mapOf("id" to 999))))).error?.code)
    }

    @Test
    fun pagesTheOrderHistory() {
        val ids = List(3) { order() }
        // With three orders placed, a page of 2 from null gives the two newest first, and paging
        // after the last of those gives the oldest.
        val first = run(GetOrderHistoryCommand(null, 2)).data!!.map { it.get("id").asString }
        assertEquals(ids.reversed().take(2), first)
        assertEquals(ids.take(1), run(GetOrderHistoryCommand(first.last(), 2)).data!!.map { it.get("id").asString })
    }

    @Test
    fun sendsFeedbackWithAndWithoutAPhotoAndComplains() {
        val id = order()
        val other = order()
        // Once the first order has feedback, only the second order is left in what
        // GetOrderFeedBackCommand lists.
        val feedback = run(SendFeedbackRequest("Tasty", FeedBackType.GOOD, id)).data!!
        assertEquals("good", feedback.status)
        assertEquals(listOf(other), run(GetOrderFeedBackCommand()).data!!.map { it.get("id").asString })
        val withPhoto = run(SendFeedbackWithPhotoRequest("Cold", FeedBackType.BAD, photo(), other)).data!!
        assertNotNull(withPhoto.photo)

        // Sending a further text for the existing feedback id records one complaint on the server.
        run(SendFeedbackCommand(feedback.id, "Still cold"))
        assertEquals(1, server.complaints.size)
        assertEquals(setOf("Cold", "Tasty"), run(GetFeedBacksCommand(FeedbackUserType.FEEDBACK_USER, 10, null)).feedBacks!!.map { it.text }.toSet())
        // Paging from the photo feedback's id with a count of 1 gives only Tasty.
        assertEquals(listOf("Tasty"), run(GetFeedBacksCommand(FeedbackUserType.FEEDBACK_ALL, 1, withPhoto.id.toString())).feedBacks!!.map { it.text })
        // The seed's feedbacks come newest id first with dates out of order; the command sorts them by date.
        assertEquals(
            listOf("Pizza was cold", "Fine rolls", "Fast delivery"),
            run(GetFeedBacksCommand(FeedbackUserType.FEEDBACK_ALL, 10, feedback.id.toString())).feedBacks!!.map { it.text }
        )
    }

    @Test
    fun sendsChatMessagesAndImagesAndReadsStatuses() {
        run(SendJsonCommand(json("text" to "Hello")))
        run(UploadImageCommand(photo()))
        val messages = run(GetChatCommand(json())).data!!
        // The image sent second comes back first with no text, followed by the earlier Hello
        // message.
        assertEquals(listOf(null, "Hello"), messages.map { it.text })
        assertNotNull(messages[0].image)
        val statuses = run(SendMessageStatusesCommand(MessageStatusBody(messages.map { it.id!! }))).data!!
        assertEquals(listOf("read", "read"), statuses.map { it.status })
    }

    @Test
    fun pagesTheNotifications() {
        val first = run(GetNotificationsCommand(null, 1)).data!!.single().get("id").asString
        val next = run(GetNotificationsCommand(first, 1)).data!!.single().get("id").asString
        // Notifications page downwards by id, so the page after the first id holds a smaller id.
        assertTrue(next.toInt() < first.toInt())
    }

    @Test
    fun updatesAndGetsFavourites() {
        // Favourites are stored as the given item ids and read back as Long values.
        run(UpdateFavoriteCommand(json("items" to listOf(101, 201))))
        assertEquals(listOf(101L, 201L), run(GetFavoriteItemsCommand()).data)
    }
}
