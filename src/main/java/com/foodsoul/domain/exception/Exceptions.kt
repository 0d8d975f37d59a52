package com.foodsoul.domain.exception

import java.io.IOException

/** The branch answered with no menu items. */
class EmptyFoodException : IOException()

/** The backend refused with an error that the app has no case for; the message is its code. */
class UnknownException(message: String) : IOException(message)
