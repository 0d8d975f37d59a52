/*
 * A special offer of the branch, which may carry a promo code.
 */
package com.foodsoul.data.dto.offers

class SpecialOffer(val id: String? = null, val name: String? = null, val promoCode: String? = null)
