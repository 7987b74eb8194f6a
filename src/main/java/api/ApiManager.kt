/*
 * Turns each backend call into a suspend function that returns a Result instead of throwing. Every
 * public method hands a block to performApiRequest, which runs it on the IO dispatcher by default,
 * wraps the value in Success and maps any exception to a failure subtype. Most calls go through
 * SkanzenApi.getInstance(), while trip planning uses TransitApi.service. The two geocaching calls
 * first await a token from SessionManager, so they need a session before any request is made.
 */
package api

import app.places.SessionManager
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.Page
import eu.oblalix.skanzen.api.entities.ServicePOI
import eu.oblalix.skanzen.api.entities.ThematicTour
import eu.oblalix.skanzen.api.entities.home.EventDetails
import eu.oblalix.skanzen.api.entities.home.ProgramItem
import eu.oblalix.skanzen.api.responses.ErrorResponse
import eu.oblalix.skanzen.api.responses.HomeResponse
import eu.oblalix.skanzen.api.responses.NewsIndexResponse
import eu.oblalix.skanzen.api.responses.POIsIndexResponse
import eu.oblalix.skanzen.api.responses.ToursFiltersResponse
import eu.oblalix.skanzen.api.responses.ToursHighlightsResponse
import eu.oblalix.skanzen.api.responses.ToursIndexResponse
import eu.oblalix.skanzen.api.responses.geocaching.GetCurrentGameResponse
import eu.oblalix.skanzen.api.responses.transit.TransitTripPlanResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException
import serialization.JsonSerializer
import java.io.IOException
import java.util.concurrent.CancellationException

object ApiManager {

    suspend fun fetchTourFilters(): Result<ToursFiltersResponse> = performApiRequest {
        SkanzenApi.getInstance().getTourFilters()
    }
    suspend fun getDashboardIndex(privateIdentifiers: List<String>): Result<HomeResponse> = performApiRequest {
        SkanzenApi.getInstance().getHome(privateIdentifiers)
    }
    suspend fun getEventDetails(id: Int, identifier: String?): Result<EventDetails> = performApiRequest {
        SkanzenApi.getInstance().getEventDetails(id, identifier)
    }
    suspend fun getGeocachingGame(): Result<GetCurrentGameResponse> = performApiRequest {
        // A null token throws IOException inside the block, so the caller gets a
        // ConnectivityFailure and getCurrentGame is never called.
        val token = SessionManager.getInstance().getToken().await() ?: throw IOException("Could not fetch access token")
        SkanzenApi.getInstance().getCurrentGame(token)
    }
    suspend fun getGeocachingScoreImage(imageFormat: String): Result<ResponseBody> = performApiRequest {
        // Same token check as getGeocachingGame: a missing token becomes a ConnectivityFailure
        // before the image request is made.
        val token = SessionManager.getInstance().getToken().await() ?: throw IOException("Could not fetch access token")
        SkanzenApi.getInstance().getQrCodeForGame(token, imageFormat)
    }
    suspend fun getNewsDetails(articleId: Int): Result<NewsArticle> = performApiRequest {
        SkanzenApi.getInstance().getNewsArticle(articleId)
    }
    suspend fun getNewsList(offset: Int? = null, limit: Int? = null): Result<NewsIndexResponse> = performApiRequest {
        SkanzenApi.getInstance().getNewsIndex(offset, limit)
    }
    suspend fun getPageDetails(pageId: Int): Result<Page> = performApiRequest {
        SkanzenApi.getInstance().getPage(pageId)
    }
    suspend fun getPoiDetails(poiId: Int): Result<POI> = performApiRequest {
        SkanzenApi.getInstance().getPoi(poiId)
    }
    suspend fun getPoisList(privateIdentifiers: List<String> = emptyList(), offset: Int? = null, limit: Int? = null): Result<POIsIndexResponse> = performApiRequest {
        SkanzenApi.getInstance().getPois(privateIdentifiers, offset, limit)
    }
    suspend fun getProgramItemDetails(programItemId: Int): Result<ProgramItem> = performApiRequest {
        SkanzenApi.getInstance().getProgramItem(programItemId)
    }
    suspend fun getServicePoiDetails(servicePoiId: Int): Result<ServicePOI> = performApiRequest {
        SkanzenApi.getInstance().getServicePoi(servicePoiId)
    }
    suspend fun getTourDetails(tourId: Int): Result<ThematicTour> = performApiRequest {
        SkanzenApi.getInstance().getTour(tourId)
    }
    suspend fun getTourHighlights(): Result<ToursHighlightsResponse> = performApiRequest {
        SkanzenApi.getInstance().getTourHighlights()
    }
    suspend fun getToursList(maxDuration: String?, keywords: String?, poiId: Int?, categories: List<Int>?, offset: Int? = null, limit: Int? = null): Result<ToursIndexResponse> = performApiRequest {
        // This shadows the list parameter with its comma-joined form: [3, 7] becomes "3,7", an
        // empty list becomes an empty string, and null stays null.
        val categories: String? = categories?.joinToString(",")
        SkanzenApi.getInstance().getTours(maxDuration, keywords, poiId, categories, offset, limit)
    }
    suspend fun planTrip(queryParams: Map<String, String>): Result<TransitTripPlanResponse> = performApiRequest {
        TransitApi.service.planTrip(queryParams)
    }
    // Networking & Parsing -----------------------------------------------------------------------
    private suspend fun <T> performApiRequest(context: CoroutineDispatcher = Dispatchers.IO, block: suspend () -> T): Result<T> {
        try {
            val result = withContext(context) { block() }
            return Result.Success(result)
        } catch (e: Throwable) {
            // On the JVM, the coroutines CancellationException is an alias of this
            // java.util.concurrent type, so coroutine cancellation matches here. This check must
            // come before the mapping below, or a cancelled request would be reported as a
            // ConnectivityFailure.
            if (e is CancellationException) {
                // Rethrow CancellationException to ensure coroutine cancellation
                throw e
            }
            // Branch order matters: Moshi's JsonEncodingException extends IOException, so it has
            // to be tested before the IOException branch to count as a ParseFailure.
            return when (e) {
                is AssertionError -> Result.Failure.HttpStatusFailure(e)
                is HttpException -> {
                    // Only client errors (4xx) carry a parsable error body
                    val errorResponse = if (e.code() in 400 until 500) { try {
                        // string() reads and consumes the error body, so it can only be read once.
                        val body = e.response()?.errorBody()?.string()
                        body?.let { JsonSerializer.instance().adapter(ErrorResponse::class.java).fromJson(it) }
                    } catch(e: IOException) {
                        null
                    } catch (e: JsonDataException) {
                        null
                    } } else { null }
                    // A parsed error body gives an ApiFailure carrying both the exception and the
                    // ErrorResponse. A body that is empty, unparsable or non-4xx falls back to
                    // NetworkError.
                    if (errorResponse != null) Result.Failure.NetworkFailure.ApiFailure(e, errorResponse) else Result.Failure.NetworkFailure.NetworkError(e)
                }
                is JsonDataException -> Result.Failure.LocalFailure.ParseFailure(e)
                is JsonEncodingException -> Result.Failure.LocalFailure.ParseFailure(e)
                is IOException -> Result.Failure.LocalFailure.ConnectivityFailure(e)
                else -> Result.Failure.LocalFailure.ConnectivityFailure(e)
            }
        }
    }
}
