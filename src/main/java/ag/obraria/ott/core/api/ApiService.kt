/*
 * Declares the Retrofit HTTP endpoints, resolved against the base URL set in Api, for config,
 * password flows, translations, pages, modules, catalogue, schedules, search, EPG channels and
 * access checks. Each call returns an RxJava Single that emits once. Methods wrapped in
 * Response<...> emit even for non-2xx codes, so callers can read the status and error body. The
 * others signal an HttpException through onError instead.
 */
package ag.obraria.ott.core.api

import ag.obraria.ott.core.api.model.BoxScoreResponse
import ag.obraria.ott.core.api.model.CatalogueCategoryResponse
import ag.obraria.ott.core.api.model.CategoriesResponse
import ag.obraria.ott.core.api.model.Channel
import ag.obraria.ott.core.api.model.CheckAccessResponse
import ag.obraria.ott.core.api.model.ClientMetaDataResponse
import ag.obraria.ott.core.api.model.Config
import ag.obraria.ott.core.api.model.EventSchedulePage
import ag.obraria.ott.core.api.model.ModuleResponse
import ag.obraria.ott.core.api.model.ModulesPage
import ag.obraria.ott.core.api.model.Notifications
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.api.model.RelatedContent
import ag.obraria.ott.core.api.model.SchedulePage
import ag.obraria.ott.core.api.model.SearchContent
import ag.obraria.ott.core.api.model.SingleContent
import ag.obraria.ott.core.api.model.TimelineMarkerResponse
import ag.obraria.ott.core.api.model.TranslationsData
import io.reactivex.rxjava3.core.Single
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {
    @GET("mobileapp-config")
    fun getConfig(): Single<Response<Config>>

    @GET("cleeng/user")
    fun cleengUser(): Single<Response<Any>>

    @FormUrlEncoded
    @POST("{provider}/password/forgot")
    fun requestPassword(
        @Path("provider") provider: String,
        @Field("email") email: String
    ): Single<Response<Any>>

    /**
     * All four fields are required strings and are sent as given, so any check that password and
     * password_confirmation match happens on the server.
     */
    @FormUrlEncoded
    @POST("{provider}/password/reset")
    fun resetPassword(
        @Path("provider") provider: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("password_confirmation")
        passwordConfirmation: String,
        @Field("resetPasswordToken") token: String
    ): Single<Response<Any>>

    @GET("translations?group_id=12")
    fun getTranslations(): Single<TranslationsData>

    @GET("inplayer/premiumfeatures")
    fun inplayerPremiumFeatures(
        @Query("purchased_access_fee_id") accessFeeId: String
    ): Single<PremiumFeatures>

    @GET("push-channels")
    fun notifications(): Single<Notifications>

    @GET("catalogue/client-metadata/{id}")
    fun clientMetaData(@Path("id") id: Int): Single<ClientMetaDataResponse>

    /**
     * excludeLanguage travels as a request header, not a query parameter; for example, pageId 5,
     * deviceId 2, portalId 1 and country "DE" request
     * page/5/content?device_category_id=2&portal_id=1&userCountry=DE.
     */
    @GET("page/{page-id}/content")
    fun getPage(
        @Header("excludeLanguage") excludeLanguage: String,
        @Path("page-id") pageId: Int,
        @Query("device_category_id") deviceId: Int,
        @Query("portal_id") portalId: Int,
        @Query("userCountry") country: String
    ): Single<ModulesPage>

    /**
     * Each map entry becomes its own query parameter, and Retrofit fails the call on a null key or
     * value.
     */
    @GET("module/{id}/content")
    fun module(@Path("id") id: Int, @QueryMap params: Map<String, String>): Single<ModuleResponse>

    @GET("catalogue/categories")
    fun catalogueCategories(): Single<CatalogueCategoryResponse>

    @GET("categories")
    fun categories(@Query("portal_id") portalId: Int): Single<CategoriesResponse>

    @GET("content")
    fun content(@QueryMap params: Map<String, String>): Single<SchedulePage>

    @GET("events")
    fun events(@QueryMap params: Map<String, String>): Single<EventSchedulePage>

    /**
     * The fixed check_client_geo=true is sent together with userCountry, so the server can judge
     * the content against that country.
     */
    @GET("content/{id}?check_client_geo=true")
    fun getSingleContent(
        @Path("id") id: Int,
        @Query("userCountry") country: String
    ): Single<SingleContent>

    @GET("content/{id}/related-content?check_client_geo=true")
    fun getRelatedContent(
        @Path("id") id: Int,
        @Query("userCountry") country: String
    ): Single<RelatedContent>

    @GET("search?check_client_geo=true")
    fun search(
        @Query("q") text: String,
        @Query("language") language: String,
        @Query("userCountry") country: String
    ): Single<SearchContent>

    @GET("epg/channels")
    fun getChannels(@QueryMap queries: Map<String, String>): Single<List<Channel>>

    @GET("epg/channel/{id}")
    fun getChannel(@Path("id") id: Int): Single<Channel>

    /**
     * The trailing slash before the query is part of the requested URL, and startDay and endDay
     * are passed through unformatted.
     */
    @GET("epg/channel/{id}/?content=true")
    fun getChannelContentDay(
        @Path("id") id: Int,
        @Query("startDay") startDay: String,
        @Query("endDay") day: String
    ): Single<Channel>

    @GET("content/{id}/timeline-marker")
    fun getTimelineMarker(@Path("id") id: Int): Single<TimelineMarkerResponse>

    @GET("content/{id}/boxscore")
    fun getBoxScore(@Path("id") id: Int): Single<BoxScoreResponse>

    /**
     * A raw RequestBody leaves the content type up to the caller, and the Authorization value is
     * sent exactly as given.
     */
    @POST("checkaccess")
    fun checkAccess(@Header("Authorization") auth: String, @Body body: RequestBody): Single<CheckAccessResponse>
}
