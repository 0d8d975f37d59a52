/*
 * Each class fixes what type of data the shared BaseResponse envelope holds for one backend call,
 * so that Gson can parse the answer into a typed class. Some classes add fields beside data, such
 * as the branch's labels or the auth of a sign-in. Answers whose shape is loose keep their data as
 * a JsonObject or a JsonElement.
 */
package com.foodsoul.data.ws.response

import com.foodsoul.data.dto.Client
import com.foodsoul.data.dto.address.Address
import com.foodsoul.data.dto.chat.ChatMessage
import com.foodsoul.data.dto.feedback.FeedBack
import com.foodsoul.data.dto.foods.BranchData
import com.foodsoul.data.dto.foods.Food
import com.foodsoul.data.dto.foods.Label
import com.foodsoul.data.dto.geolocation.GeocodingProtocol
import com.foodsoul.data.dto.locations.City
import com.foodsoul.data.dto.offers.SpecialOffer
import com.foodsoul.data.dto.settings.RegionalSettings
import com.foodsoul.data.dto.settings.Settings
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * A JsonElement takes data of any JSON shape: an object, an array or a primitive.
 */
class SuccessResponse : BaseResponse<JsonElement>()

/**
 * auth sits beside data, so one sign-in answer carries both the client profile and the session id.
 */
class AuthResponse(val auth: Auth? = null) : BaseResponse<Client>()

/**
 * Under the app's Gson naming policy, this field is read from the JSON field session_id.
 */
class Auth(val sessionId: String? = null)

class ClientResponse : BaseResponse<Client>()

class ClientBonusesResponse : BaseResponse<List<JsonObject>>()

class AddressesResponse : BaseResponse<List<Address>>()

class SendAddressResponse : BaseResponse<Address>()

/**
 * labels, regionalSettings and specialOffers come at the top level of the answer, next to data.
 * CacheHolder keeps the last one it parsed from the cache.
 */
class BranchDataResponse(
    val labels: List<Label>? = null,
    val regionalSettings: RegionalSettings? = null,
    val specialOffers: List<SpecialOffer>? = null
) : BaseResponse<BranchData>() {
    /**
     * Null when either data or its items list is absent.
     */
    fun getItems(): List<Food>? = data?.items
}

/**
 * settings is read from the top level of the answer, beside data rather than inside it.
 */
class SettingsResponse(val settings: Settings? = null) : BaseResponse<JsonElement>()

class LocationsResponse : BaseResponse<List<City>>()

class TranslateResponse : BaseResponse<Map<String, String>>()

class TimeResponse : BaseResponse<Long>()

class VersionAppResponse : BaseResponse<JsonObject>()

class AboutResponse : BaseResponse<JsonObject>()

class DocumentsResponse : BaseResponse<List<JsonObject>>()

class AuthorizationResponse : BaseResponse<JsonObject>()

class GeocodingProtocolResponse : BaseResponse<GeocodingProtocol>()

class SendOrderResponse : BaseResponse<JsonObject>()

class SendWebOrderResponse : BaseResponse<JsonObject>()

class CancelOrderResponse : BaseResponse<JsonObject>()

class OrderHistoryResponse : BaseResponse<List<JsonObject>>()

class OrderLocationResponse : BaseResponse<JsonObject>()

/**
 * Under the snake-case naming policy, feedBacks is read from the field feed_backs, beside data.
 */
class FeedBackResponse(var feedBacks: List<FeedBack>? = null) : BaseResponse<JsonElement>()

class SendFeedBackResponse : BaseResponse<FeedBack>()

class OrderFeedBackResponse : BaseResponse<List<JsonObject>>()

class GetChatResponse : BaseResponse<List<ChatMessage>>()

class MessageStatusesResponse : BaseResponse<List<ChatMessage>>()

class NotificationResponse : BaseResponse<List<JsonObject>>()

class FavoriteResponse : BaseResponse<List<Long>>()

class UpdateFavoriteResponse : BaseResponse<List<Long>>()

class GetPromoOfferResponse : BaseResponse<SpecialOffer>()

class OffersIdsResponse : BaseResponse<List<String>>()

class VacanciesResponse : BaseResponse<List<JsonObject>>()

class NewCandidateResponse : BaseResponse<JsonObject>()

class SendStaticResponse : BaseResponse<JsonObject>()

class UnregisterAppResponse : BaseResponse<JsonElement>()
