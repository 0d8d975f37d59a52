/*
 * Declares Retrofit endpoints as methods returning an unexecuted Call, which the caller must
 * execute or enqueue. Relative paths resolve against the base URL of the Retrofit instance that
 * builds this interface. Many endpoints share one path and differ only by the action query
 * parameter, either written into the path or passed as a @Query argument. Most send a Gson
 * JsonObject body, and the multipart ones send RequestBody parts.
 */
package network

import com.foodsoul.data.dto.address.Address
import com.foodsoul.data.dto.chat.MessageStatusBody
import com.foodsoul.data.ws.response.AboutResponse
import com.foodsoul.data.ws.response.AddressesResponse
import com.foodsoul.data.ws.response.AuthResponse
import com.foodsoul.data.ws.response.AuthorizationResponse
import com.foodsoul.data.ws.response.BranchDataResponse
import com.foodsoul.data.ws.response.CancelOrderResponse
import com.foodsoul.data.ws.response.ClientBonusesResponse
import com.foodsoul.data.ws.response.ClientResponse
import com.foodsoul.data.ws.response.DocumentsResponse
import com.foodsoul.data.ws.response.FavoriteResponse
import com.foodsoul.data.ws.response.FeedBackResponse
import com.foodsoul.data.ws.response.GeocodingProtocolResponse
import com.foodsoul.data.ws.response.GetChatResponse
import com.foodsoul.data.ws.response.GetPromoOfferResponse
import com.foodsoul.data.ws.response.LocationsResponse
import com.foodsoul.data.ws.response.MessageStatusesResponse
import com.foodsoul.data.ws.response.NewCandidateResponse
import com.foodsoul.data.ws.response.NotificationResponse
import com.foodsoul.data.ws.response.OffersIdsResponse
import com.foodsoul.data.ws.response.OrderFeedBackResponse
import com.foodsoul.data.ws.response.OrderHistoryResponse
import com.foodsoul.data.ws.response.OrderLocationResponse
import com.foodsoul.data.ws.response.SendAddressResponse
import com.foodsoul.data.ws.response.SendFeedBackResponse
import com.foodsoul.data.ws.response.SendOrderResponse
import com.foodsoul.data.ws.response.SendStaticResponse
import com.foodsoul.data.ws.response.SendWebOrderResponse
import com.foodsoul.data.ws.response.SettingsResponse
import com.foodsoul.data.ws.response.SuccessResponse
import com.foodsoul.data.ws.response.TimeResponse
import com.foodsoul.data.ws.response.TranslateResponse
import com.foodsoul.data.ws.response.UnregisterAppResponse
import com.foodsoul.data.ws.response.UpdateFavoriteResponse
import com.foodsoul.data.ws.response.VacanciesResponse
import com.foodsoul.data.ws.response.VersionAppResponse
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import retrofit2.Call
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface ApiService {
    @POST("client/?action=sign_out")
    fun signOut(): Call<ClientResponse>

    /**
     * Content-Type is a header argument defaulting to application/json; the default applies only
     * to Kotlin callers, since no Java overloads are generated.
     */
    @POST("client/?action=download")
    fun clientDownload(@Body order: JsonObject, @Header("Content-Type") type: String = "application/json"): Call<SuccessResponse>

    /**
     * The action argument is appended as ?action=value to client/, so one method can reach several
     * actions on that path.
     */
    @POST("client/")
    fun signIn(@Query("action") action: String, @Body data: JsonObject, @Header("Content-Type") type: String = "application/json"): Call<AuthResponse>

    /**
     * Same path and action pattern as signIn, parsed as a ClientResponse instead.
     */
    @POST("client/")
    fun updateClient(@Query("action") action: String, @Body data: JsonObject, @Header("Content-Type") type: String = "application/json"):Call<ClientResponse>

    @GET("firm/geocoding/?action=protocol")
    fun getGeocodingProtocol(): Call<GeocodingProtocolResponse>

    @POST("client/?action=delete")
    fun deleteClient():Call<SuccessResponse>

    @POST("client/?action=info")
    fun getClientInfo(@Body order: JsonObject): Call<ClientResponse>

    @Headers("Content-Type: application/json")
    @POST("client/address/")
    fun saveAddress(@Query("action") action: String, @Body address: Address?): Call<SendAddressResponse>

    @POST("firm/application_uuid/?action=registration")
    fun registerApp(@Body order: JsonObject): Call<SendStaticResponse>

    /**
     * Counterpart of registerApp on the same path, but sent as GET with no body.
     */
    @GET("firm/application_uuid/?action=unregistration")
    fun unregisterApp(): Call<UnregisterAppResponse>

    @POST("firm/branch/")
    fun getBranchData(@Body order: JsonObject): Call<BranchDataResponse>

    /**
     * Each RequestBody becomes a form-data part named by its annotation; a null photo part is
     * skipped, so the request can go out as text only.
     */
    @Multipart
    @POST("firm/feedback/?action=new")
    fun sendFeedbackWithPhoto(
        @Part("text") text: RequestBody,
        @Part("status") status: RequestBody,
        @Part("order_id") orderId: RequestBody,
        @Part photo: MultipartBody.Part?
    ): Call<SendFeedBackResponse>

    /**
     * The address to delete is identified only by the JSON body.
     */
    @POST("client/address/?action=delete")
    fun deleteAddress(@Body address: JsonObject): Call<SendAddressResponse>

    /**
     * Posts to history_order, the singular path that getOrderLocation also uses.
     */
    @POST("client/history_order/?action=cancel")
    fun cancelOrder(@Body order: JsonObject): Call<CancelOrderResponse>

    /**
     * Paired with deleteCartReminder on the same path; neither sends a body.
     */
    @POST("firm/notification_cart/?action=reminder_init")
    fun initCartReminder(): Call<SuccessResponse>

    @GET("firm/application?action=about")
    fun getDocuments(): Call<DocumentsResponse>

    /**
     * Same path and response type as sendFeedbackWithPhoto, but with a JSON body instead of
     * multipart parts.
     */
    @POST("firm/feedback/?action=new")
    fun sendFeedback(@Body order: JsonObject): Call<SendFeedBackResponse>

    @POST("firm/locations/")
    fun getLocations(@Body data: JsonObject): Call<LocationsResponse>

    /**
     * Bracketed names such as phone[format_id] are sent verbatim as part names; each nullable part
     * is dropped when null, while the photo part is required.
     */
    @POST("firm/vacancies/?action=new_candidate")
    @Multipart
    fun sendVacancyCandidate(
        @Part("vacancy_id") vacancyId: RequestBody,
        @Part("name") name: RequestBody,
        @Part("phone[format_id]") phoneFormat: RequestBody,
        @Part("phone[number]") phoneNumber: RequestBody,
        @Part("email") email: RequestBody?,
        @Part("message") message: RequestBody?,
        @Part("messenger_telegram") telegram: RequestBody?,
        @Part("messenger_whatsapp") whatsapp: RequestBody?,
        @Part("messenger_viber") viber: RequestBody?,
        @Part("messenger_facebook") facebook: RequestBody?,
        @Part("date_of_birth") birthdate: RequestBody?,
        @Part("gender") gender: RequestBody?,
        @Part("education") education: RequestBody?,
        @Part photo: MultipartBody.Part) : Call<NewCandidateResponse>

    @GET("client/favorite_items")
    fun getFavorites(): Call<FavoriteResponse>

    @POST("firm/order/?action=new")
    fun sendOrder(@Body order: JsonObject,@Header("Content-Type") type: String= "application/json"): Call<SendOrderResponse>

    @POST("firm/feedback/?action=complaint")
    fun sendComplaint(@Body data: JsonObject): Call<SuccessResponse>

    /**
     * Parsed into the same SendWebOrderResponse as sendWebOrder, with the action fixed in the
     * path.
     */
    @POST("payment/?action=check")
    fun checkTransaction(@Body body: JsonObject,@Header("Content-Type") type: String= "application/json"): Call<SendWebOrderResponse>

    @POST("firm/feedback/")
    fun getFeedback(@Body order: JsonObject): Call<FeedBackResponse>

    /**
     * GET with the action fixed; getFeedback posts to the same path without one.
     */
    @GET("firm/feedback/?action=orders")
    fun getFeedbackOrders(): Call<OrderFeedBackResponse>

    @POST
    @JvmSuppressWildcards
    fun postToUrl(@Url url: String?, @HeaderMap headers: Map<String,String>?, @Body data: Map<String,Any>): Call<Any>

    /**
     * Each urlParams entry becomes a query parameter from its value's string form, and headers
     * come from the map as in postToUrl.
     */
    @GET
    @JvmSuppressWildcards
    fun getFromUrl(@Url url: String?, @QueryMap urlParams: Map<String,Any>, @HeaderMap headers: Map<String,String>?): Call<Any>

    @POST("client/?action=bonuses")
    fun getClientBonuses(@Body order: JsonObject): Call<ClientBonusesResponse>

    @POST("payment/")
    fun sendWebOrder(@Query("action") action: String,@Body order: JsonObject,@Header("Content-Type") type: String= "application/json"): Call<SendWebOrderResponse>

    /**
     * Same path, body type and response as getOrderHistory.
     */
    @POST("client/history_orders/")
    fun getOrderHistoryPage(@Body order: JsonObject): Call<OrderHistoryResponse>

    @POST("client/history_order/?action=location")
    fun getOrderLocation(@Body order: JsonObject): Call<OrderLocationResponse>

    @POST("client/history_orders/")
    fun getOrderHistory(@Body order: JsonObject): Call<OrderHistoryResponse>

    @POST("client/addresses/")
    fun getAddresses(@Body order: JsonObject): Call<AddressesResponse>

    /**
     * No trailing slash here, while the chat actions below use firm/chat/; both resolve against
     * the base URL.
     */
    @POST("firm/chat")
    fun getChat(@Body order: JsonObject): Call<GetChatResponse>

    @POST("firm/notifications/")
    fun getNotifications(@Body order: JsonObject): Call<NotificationResponse>

    @POST("firm/chat/?action=send_message")
    fun sendChatMessage(@Body message: JsonObject) : Call<SuccessResponse>

    /**
     * Takes a typed MessageStatusBody that the converter serializes, instead of a prebuilt
     * JsonObject.
     */
    @POST("firm/chat/?action=message_statuses")
    fun getMessageStatuses(@Body ids: MessageStatusBody) : Call<MessageStatusesResponse>

    /**
     * The name travels as a form-data part alongside the image part, and both are required.
     */
    @Multipart
    @POST("firm/chat/?action=send_image")
    fun sendChatImage(@Part("name") name: RequestBody, @Part image: MultipartBody.Part): Call<SuccessResponse>

    @POST("firm/notification_cart/?action=reminder_delete")
    fun deleteCartReminder() : Call<SuccessResponse>

    @POST("firm/about/")
    fun getAbout(@Body order: JsonObject): Call<AboutResponse>

    @POST("application/?action=authorization")
    fun authorize(@Body request: JsonObject) : Call<AuthorizationResponse>

    @POST("application/?action=translate")
    fun translate(@Body request: JsonObject) : Call<TranslateResponse>

    @POST("firm/vacancies")
    fun getVacancies(@Body order: JsonObject): Call<VacanciesResponse>

    @POST("client/favorite_items/?action=update")
    fun updateFavoriteItems(@Body order: JsonObject,@Header("Content-Type") type: String= "application/json"): Call<UpdateFavoriteResponse>

    /**
     * getAppVersion and getSettings share firm/application/ with getDocuments, which uses GET and
     * no trailing slash.
     */
    @POST("firm/application/?action=version")
    fun getAppVersion(@Body order: JsonObject) : Call<VersionAppResponse>

    @POST("firm/application/?action=settings")
    fun getSettings(@Body order: JsonObject) : Call<SettingsResponse>

    @POST("firm/special_offers/")
    fun checkSpecialOfferAction(@Query("action") action: String, @Body body: JsonObject,@Header("Content-Type") type: String= "application/json") : Call<OffersIdsResponse>

    @POST("application/?action=time_synchronization")
    fun getServerTime(@Body order: JsonObject) : Call<TimeResponse>

    /**
     * Content-Type defaults to application/json and can be overridden per call.
     */
    @POST("firm/special_offers/?action=get_promo_code")
    fun getPromoOffer(@Body promoJson: JsonObject, @Header("Content-Type") type: String= "application/json") : Call<GetPromoOfferResponse>
}
