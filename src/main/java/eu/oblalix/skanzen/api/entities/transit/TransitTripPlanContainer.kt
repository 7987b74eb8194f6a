/*
 * Holds a plan or an error from the response; either defaults to null when absent.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitTripPlanContainer(
  @Json(name = "plan") val plan: TransitTripPlan? = null,
  @Json(name = "error") val error: TransitTripPlanError? = null
)
