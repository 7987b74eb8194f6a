/*
 * Holds an optional TransitTripPlanContainer under "entry", which defaults to null when the key is
 * absent.
 */
package eu.oblalix.skanzen.api.responses.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.transit.TransitTripPlanContainer

@JsonClass(generateAdapter = true)
data class TransitTripPlanData(
    @Json(name = "entry") val entry: TransitTripPlanContainer? = null
)
