/*
 * One leg of an itinerary: optional route geometry, defaulting to null, plus a required list of
 * steps.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitTripPlanLeg(
  @Json(name = "legGeometry") val legGeometry: TransitPolyline? = null,
  @Json(name = "steps") val steps: List<TransitTripPlanLegStep>
)
