/*
 * Holds a required "tours" list and "remaining_count", an integer that must be present and
 * non-null.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.ThematicTour

@JsonClass(generateAdapter = true)
data class ToursHighlightsResponse(
    @Json(name = "tours") val tours: List<ThematicTour>,
    @Json(name = "remaining_count") val remainingCount: Int,
)
