/*
 * A feedback record, plus the enums for its rating and for whose feedback is meant.
 */
package com.foodsoul.data.dto.feedback

import java.util.Locale

class FeedBack(
    val id: Int = 0,
    val text: String? = null,
    val status: String? = null,
    val orderId: String? = null,
    val photo: String? = null,
    val date: Long = 0
)

enum class FeedBackType { GOOD, NORMAL, BAD }

enum class FeedbackFor {
    CLIENT, ALL;

    /**
     * Locale.US keeps the lowercase name, "client" or "all", the same on every device locale.
     */
    val lowerName: String
        get() = name.lowercase(Locale.US)
}
