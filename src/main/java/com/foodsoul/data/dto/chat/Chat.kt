/*
 * A chat message, and a request body that names messages by their ids.
 */
package com.foodsoul.data.dto.chat

class ChatMessage(
    val id: String? = null,
    val text: String? = null,
    val image: String? = null,
    val status: String? = null,
    val date: Long = 0
)

class MessageStatusBody(val messageIds: List<String> = emptyList())
