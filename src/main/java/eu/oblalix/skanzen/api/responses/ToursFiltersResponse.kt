/*
 * Holds the required "tags" and "durations" arrays. Each duration is decoded by Moshi's adapter
 * for Timestamp.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.ThematicTourTag
import app.model.Timestamp

@JsonClass(generateAdapter = true)
data class ToursFiltersResponse(
    @Json(name = "tags") val tags: List<ThematicTourTag>,
    @Json(name = "durations") val durations: List<Timestamp>,
)
