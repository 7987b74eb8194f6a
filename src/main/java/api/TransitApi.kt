/*
 * Declares the transit trip-planning endpoint and lazily builds its Retrofit service on the shared
 * ApiClient. Calls therefore get the same timeouts and client headers. The base URL comes from
 * TicketLinks, and JSON is decoded with the shared serializer.
 */
package api

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

import eu.oblalix.skanzen.api.responses.transit.TransitTripPlanResponse

import serialization.JsonSerializer

interface TransitApi {

    companion object TransitApiProvider {
        val service: TransitApi by lazy {
            createService()
        }

        private fun createService(): TransitApi {
            return Retrofit.Builder()
                .client(ApiClient.client)
                .baseUrl(TicketLinks.transitApiBaseUrl)
                .addConverterFactory(MoshiConverterFactory.create(JsonSerializer.instance()))
                .build()
                .create(TransitApi::class.java)
        }
    }

    /**
     * Each map entry becomes a query parameter as given. planTrip is a suspend function, so it
     * must be called from a coroutine.
     */
    @GET("where/plan-trip.json")
    suspend fun planTrip(@QueryMap parameters: Map<String, String>): TransitTripPlanResponse
}
