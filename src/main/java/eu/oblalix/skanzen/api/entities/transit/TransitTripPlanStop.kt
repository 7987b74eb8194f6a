/*
 * Holds a stop's coordinates, lon declared before lat, both required.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitTripPlanStop(
    @Json(name = "lon") val lon: Double,
    @Json(name = "lat") val lat: Double
)
