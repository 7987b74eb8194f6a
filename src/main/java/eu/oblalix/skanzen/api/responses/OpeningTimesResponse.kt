/*
 * Holds the opening time list and the note list, read from the keys opening_times and notes. Both
 * lists are non-null and have no defaults.
 */
package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.OpeningTime
import eu.oblalix.skanzen.api.entities.OpeningTimeNote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OpeningTimesResponse(
        @Json(name = "opening_times") val openingTimes: List<OpeningTime>,
        @Json(name = "notes") val notes: List<OpeningTimeNote>
)
