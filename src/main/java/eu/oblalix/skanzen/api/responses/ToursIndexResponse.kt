/*
 * Wraps the required "tours" JSON array as a non-null list of ThematicTour.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.ThematicTour

@JsonClass(generateAdapter = true)
data class ToursIndexResponse(
    @Json(name = "tours") val tours: List<ThematicTour>,
)
