/*
 * One itinerary option: total duration, walking distance and its ordered legs, none of which may
 * be missing or null.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitTripPlanItinerary(
  @Json(name = "duration") val duration: Long,
  @Json(name = "walkDistance") val walkDistance: Double,
  @Json(name = "legs") val legs: List<TransitTripPlanLeg>
)
