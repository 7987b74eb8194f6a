package api

import B8.A_2

import C8.h_2

import D8.a_2

import E8.c_2
import E8.e_2
import E8.f_2
import E8.o_2
import E8.s_2
import E8.t_2

import b8.I_2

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

interface MuseumApi {

    companion object MuseumApiProvider {
        /**
         * Created once on first use; its base URL is TicketLinks.ticketHeading.
         */
        val service: MuseumApi by lazy {
            createService()
        }

        /**
         * Lets Java callers use a static getter; it returns the same lazily built service.
         */
        @JvmStatic
        val instance: MuseumApi
            get()  {
                return service
            }

        private fun createService(): MuseumApi {
            return A_2.b_2()
                    .g(ApiClient.client)
                    .d(TicketLinks.ticketHeading)
                    .a(h_2.d())
                    .b(a_2.f(JsonSerializer.instance()))
                    .e()
                    .b(MuseumApi::class.java)
        }
    }

    @f_2("home/")
    suspend fun getHome(@t_2("private_identifiers[]") privateIdentifiers: List<String>): HomeResponse

    /**
     * The event id goes in the path and the identifier goes alongside it.
     */
    @f_2("home/events/{id}")
    suspend fun getEventDetails(
            @s_2("id") id: Int,
            @t_2("identifier") identifier: String
    ): EventDetails

    @f_2("home/program-items/{id}")
    suspend fun getProgramItem(@s_2("id") id: Int): ProgramItem

    /**
     * Both paging values are optional and default to null.
     */
    @f_2("home/news_articles/")
    suspend fun getNewsIndex(
            @t_2("offset") offset: Int? = null,
            @t_2("limit") limit: Int? = null
    ): NewsIndexResponse

    /**
     * Same path as getPois, but not a suspend function; its result type allows a null
     * POIsIndexResponse.
     */
    @f_2("pois/")
    fun getPoisIndex(
            @t_2("private_identifiers[]") privateIdentifiers: List<String>,
            @t_2("offset") offset: Int? = null,
            @t_2("limit") limit: Int? = null
    ): a7.e_2<POIsIndexResponse?>

    @f_2("pois/")
    suspend fun getPois(
            @t_2("private_identifiers[]") privateIdentifiers: List<String>,
            @t_2("offset") offset: Int? = null,
            @t_2("limit") limit: Int? = null
    ): POIsIndexResponse

    @f_2("news/opening_times_for_current_week")
    fun getOpeningTimes(): a7.e_2<OpeningTimesResponse>

    /**
     * maxDuration and tagIds are single strings, so any list must be joined by the caller first.
     */
    @f_2("tours/")
    suspend fun getTours(
            @t_2("max_duration") maxDuration: String? = null,
            @t_2("keywords") keywords:  String? = null,
            @t_2("poi_id") poiId:  Int? = null,
            @t_2("tag_ids") tagIds:  String? = null,
            @t_2("offset") offset: Int? = null,
            @t_2("limit") limit: Int? = null
    ): ToursIndexResponse

    @f_2("tours/highlights")
    suspend fun getTourHighlights(): ToursHighlightsResponse

    @f_2("tours/filters")
    suspend fun getTourFilters(): ToursFiltersResponse

    @f_2("pages/{id}")
    suspend fun getPage(@s_2("id") id: Int): Page

    @f_2("tours/{id}")
    suspend fun getTour(@s_2("id") id: Int): ThematicTour

    @f_2("service-pois/{id}")
    suspend fun getServicePoi(@s_2("id") id: Int): ServicePOI

    @f_2("news/{id}")
    suspend fun getNewsArticle(@s_2("id") id: Int): NewsArticle

    @f_2("pois/{id}")
    suspend fun getPoi(@s_2("id") id: Int): POI

    /**
     * Not a suspend function, so the caller decides how the returned a7.e_2 runs; accessToken is
     * annotated differently from platform and deviceToken.
     */
    @e_2
    @o_2("users/hello")
    fun loginUser(
            @t_2("access_token") accessToken: String,
            @c_2("platform") platform: String,
            @c_2("device_token") deviceToken: String
    ): a7.e_2<HelloResponse>

    @f_2("pois/closest_service_poi")
    fun getClosestServicePoi(
            @t_2("latitude") latitude: Double,
            @t_2("longitude") longitude: Double,
            @t_2("kind") kind: String
    ): a7.e_2<ServicePOI>

    @f_2("geocaching/get_question_for_code")
    fun getQuestionForCode(
            @t_2("access_token") accessToken: String,
            @t_2("code") code: String,
            @t_2("latitude") latitude: Double,
            @t_2("longitude") longitude: Double
    ): a7.e_2<GetQuestionForCodeResponse>

    /**
     * The answer is tied to the current position: latitude and longitude are sent with the code
     * and answerId.
     */
    @e_2
    @o_2("geocaching/answer")
    fun answerGeocachingQuestion(
            @t_2("access_token") accessToken: String,
            @c_2("code") code: String,
            @t_2("latitude") latitude: Double,
            @t_2("longitude") longitude: Double,
            @c_2("answer_id") answerId: Int
    ): a7.e_2<AnswerGeocachingQuestionResponse>

    @f_2("geocaching/get_current_game")
    suspend fun getCurrentGame(@t_2("access_token") accessToken: String): GetCurrentGameResponse

    /**
     * Returns I_2 rather than a parsed response type; imageFormat is passed through unchanged.
     */
    @f_2("geocaching/get_qr_code_for_game")
    suspend fun getQrCodeForGame(
            @t_2("access_token") accessToken: String,
            @t_2("image_format") imageFormat: String
    ): I_2

}
