/*
 * Models a trip plan: origin and destination stops plus every candidate itinerary, all three
 * required.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitTripPlan(
  @Json(name = "from") val from: TransitTripPlanStop,
  @Json(name = "to") val to: TransitTripPlanStop,
  @Json(name = "itineraries") val itineraries: List<TransitTripPlanItinerary>
)
