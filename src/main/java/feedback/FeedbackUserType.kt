package feedback

/** Whose feedback a list shows: the signed-in client's, or everybody's. */
enum class FeedbackUserType { FEEDBACK_USER, FEEDBACK_ALL }
