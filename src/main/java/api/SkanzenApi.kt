/*
 * Declares the museum backend's HTTP endpoints as a Retrofit interface and supplies one shared
 * implementation through its companion. Callers reach it through SkanzenApi.service or, from Java,
 * getInstance(). The first access builds the Retrofit object with ApiClient.client,
 * TicketLinks.apiBaseUrl, an RxJava 3 call adapter and a Moshi converter from JsonSerializer.
 * Endpoints come in two styles. Suspend functions return the parsed body inside a coroutine.
 * Functions returning Single send nothing until they are subscribed. Most values travel as query
 * parameters; the two POST endpoints send some of theirs as form fields.
 */
package api

import io.reactivex.rxjava3.core.Single

import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.Page
import eu.oblalix.skanzen.api.entities.ServicePOI
import eu.oblalix.skanzen.api.entities.ThematicTour
import eu.oblalix.skanzen.api.entities.home.EventDetails
import eu.oblalix.skanzen.api.entities.home.ProgramItem
import eu.oblalix.skanzen.api.responses.HomeResponse
import eu.oblalix.skanzen.api.responses.NewsIndexResponse
import eu.oblalix.skanzen.api.responses.OpeningTimesResponse
import eu.oblalix.skanzen.api.responses.POIsIndexResponse
import eu.oblalix.skanzen.api.responses.ToursFiltersResponse
import eu.oblalix.skanzen.api.responses.ToursHighlightsResponse
import eu.oblalix.skanzen.api.responses.ToursIndexResponse
import eu.oblalix.skanzen.api.responses.geocaching.AnswerGeocachingQuestionResponse
import eu.oblalix.skanzen.api.responses.geocaching.GetCurrentGameResponse
import eu.oblalix.skanzen.api.responses.geocaching.GetQuestionForCodeResponse
import eu.oblalix.skanzen.api.responses.user.HelloResponse

import serialization.JsonSerializer

interface SkanzenApi {

    /**
     * Naming the companion lets Kotlin callers write SkanzenApi.service, the same way they would
     * with an unnamed companion.
     */
    companion object MuseumApiProvider {
        /**
         * Created once on first use; its base URL is TicketLinks.apiBaseUrl.
         */
        val service: SkanzenApi by lazy {
            // Kotlin's default lazy mode is synchronized, so threads that race on the first access
            // still share one built service.
            createService()
        }

        /**
         * Lets Java callers use a static getter; it returns the same lazily built service.
         */
        @JvmStatic
        fun getInstance(): SkanzenApi {
            return service
        }

        /**
         * Retrofit requires the base URL to end in a slash. The relative paths below have no
         * leading slash and are resolved under it.
         */
        private fun createService(): SkanzenApi {
            // Suspend functions are handled by Retrofit itself. The RxJava 3 adapter serves only
            // the Single methods, and it runs each call on the subscribing thread. Moshi parses
            // every body except ResponseBody, which Retrofit hands back raw.
            return Retrofit.Builder()
                    .client(ApiClient.client)
                    .baseUrl(TicketLinks.apiBaseUrl)
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create(JsonSerializer.instance()))
                    .build()
                    .create(SkanzenApi::class.java)
        }
    }

    /**
     * A list query sends one private_identifiers[] pair per element, so two identifiers give two
     * pairs and an empty list adds none.
     */
    @GET("home/")
    suspend fun getHome(@Query("private_identifiers[]") privateIdentifiers: List<String>): HomeResponse

    /**
     * The event id goes in the path and the identifier goes alongside it.
     */
    @GET("home/events/{id}")
    suspend fun getEventDetails(
            @Path("id") id: Int,
            @Query("identifier") identifier: String?
    ): EventDetails

    @GET("home/program-items/{id}")
    suspend fun getProgramItem(@Path("id") id: Int): ProgramItem

    /**
     * Both paging values are optional and default to null.
     */
    @GET("home/news_articles/")
    suspend fun getNewsIndex(
            @Query("offset") offset: Int? = null,
            @Query("limit") limit: Int? = null
    ): NewsIndexResponse

    /**
     * Same path as getPois, but not a suspend function.
     */
    @GET("pois/")
    fun getPoisIndex(
            @Query("private_identifiers[]") privateIdentifiers: List<String>,
            @Query("offset") offset: Int? = null,
            @Query("limit") limit: Int? = null
    ): Single<POIsIndexResponse>

    /**
     * Null offset or limit values are left out of the URL, so the server applies its own paging.
     * For example, getPois(ids) sends only the identifiers.
     */
    @GET("pois/")
    suspend fun getPois(
            @Query("private_identifiers[]") privateIdentifiers: List<String>,
            @Query("offset") offset: Int? = null,
            @Query("limit") limit: Int? = null
    ): POIsIndexResponse

    /**
     * The week's opening times come back as a Single that the caller must subscribe to.
     */
    @GET("news/opening_times_for_current_week")
    fun getOpeningTimes(): Single<OpeningTimesResponse>

    /**
     * maxDuration and tagIds are single strings, so any list must be joined by the caller first.
     */
    @GET("tours/")
    suspend fun getTours(
            @Query("max_duration") maxDuration: String? = null,
            @Query("keywords") keywords:  String? = null,
            @Query("poi_id") poiId:  Int? = null,
            @Query("tag_ids") tagIds:  String? = null,
            @Query("offset") offset: Int? = null,
            @Query("limit") limit: Int? = null
    ): ToursIndexResponse

    @GET("tours/highlights")
    suspend fun getTourHighlights(): ToursHighlightsResponse

    @GET("tours/filters")
    suspend fun getTourFilters(): ToursFiltersResponse

    /**
     * Each id fills the {id} segment. A non-2xx reply makes these suspend calls throw rather than
     * return null, because their return types are non-nullable.
     */
    @GET("pages/{id}")
    suspend fun getPage(@Path("id") id: Int): Page

    @GET("tours/{id}")
    suspend fun getTour(@Path("id") id: Int): ThematicTour

    @GET("service-pois/{id}")
    suspend fun getServicePoi(@Path("id") id: Int): ServicePOI

    @GET("news/{id}")
    suspend fun getNewsArticle(@Path("id") id: Int): NewsArticle

    @GET("pois/{id}")
    suspend fun getPoi(@Path("id") id: Int): POI

    /**
     * Not a suspend function, so the caller decides how the returned Single runs; accessToken is
     * annotated differently from platform and deviceToken.
     */
    @FormUrlEncoded
    @POST("users/hello")
    fun loginUser(
            @Query("access_token") accessToken: String?,
            @Field("platform") platform: String,
            @Field("device_token") deviceToken: String?
    ): Single<HelloResponse>

    /**
     * Latitude and longitude are written as decimal strings, for example 48.1 becomes "48.1". kind
     * is sent unchanged.
     */
    @GET("pois/closest_service_poi")
    fun getClosestServicePoi(
            @Query("latitude") latitude: Double,
            @Query("longitude") longitude: Double,
            @Query("kind") kind: String
    ): Single<ServicePOI>

    /**
     * All four values go in the query string, so the access token is part of the request URL.
     */
    @GET("geocaching/get_question_for_code")
    fun getQuestionForCode(
            @Query("access_token") accessToken: String,
            @Query("code") code: String,
            @Query("latitude") latitude: Double,
            @Query("longitude") longitude: Double
    ): Single<GetQuestionForCodeResponse>

    /**
     * The answer is tied to the current position: latitude and longitude are sent with the code
     * and answerId.
     */
    @FormUrlEncoded
    @POST("geocaching/answer")
    fun answerGeocachingQuestion(
            @Query("access_token") accessToken: String,
            @Field("code") code: String,
            @Query("latitude") latitude: Double,
            @Query("longitude") longitude: Double,
            @Field("answer_id") answerId: Int
    ): Single<AnswerGeocachingQuestionResponse>

    /**
     * Like the other geocaching calls, this one identifies the player only by the access token
     * sent in the query.
     */
    @GET("geocaching/get_current_game")
    suspend fun getCurrentGame(@Query("access_token") accessToken: String): GetCurrentGameResponse

    /**
     * Returns ResponseBody rather than a parsed response type; imageFormat is passed through unchanged.
     */
    @GET("geocaching/get_qr_code_for_game")
    suspend fun getQrCodeForGame(
            @Query("access_token") accessToken: String,
            @Query("image_format") imageFormat: String
    ): ResponseBody

}
