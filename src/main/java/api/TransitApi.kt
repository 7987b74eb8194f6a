package api

import B8.A_2

import D8.a_2

import E8.f_2
import E8.u_2

import eu.oblalix.skanzen.api.responses.transit.TransitTripPlanResponse

import serialization.JsonSerializer

interface TransitApi {

    companion object TransitApiProvider {
        /**
         * Built once on first use; it shares ApiClient's client but uses the transit base URL.
         */
        val service: TransitApi by lazy {
            createService()
        }

        private fun createService(): TransitApi {
            return A_2.b_2()
                .g(ApiClient.client)
                .d(TicketLinks.ticketSubheading)
                .b(a_2.f(JsonSerializer.instance()))
                .e()
                .b(TransitApi::class.java)
        }
    }

    /**
     * Every map entry is passed through unchanged; nothing here checks the keys.
     */
    @f_2("where/plan-trip.json")
    suspend fun planTrip(@u_2 parameters: Map<String, String>): TransitTripPlanResponse
}
