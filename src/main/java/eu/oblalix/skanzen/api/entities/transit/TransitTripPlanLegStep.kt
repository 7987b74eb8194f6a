/*
 * Holds one step of a trip plan leg, built from JSON by its adapter.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * distance, bogusName, lat and lon have no defaults and must appear in the JSON, while the three
 * strings default to null when absent.
 */
@JsonClass(generateAdapter = true)
data class TransitTripPlanLegStep(
    @Json(name = "distance") val distance: Double,
    @Json(name = "relativeDirection") val relativeDirection: String? = null,
    @Json(name = "streetName") val streetName: String? = null,
    @Json(name = "absoluteDirection") val absoluteDirection: String? = null,
    @Json(name = "bogusName") val bogusName: Boolean,
    @Json(name = "lat") val lat: Double,
    @Json(name = "lon") val lon: Double
)
