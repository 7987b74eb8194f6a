package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.OpeningTime
import eu.oblalix.skanzen.api.entities.OpeningTimeNote

import g6.Json
import g6.JsonClass

/**
 * Both lists are required and non-null; neither has a default.
 */
@JsonClass(generateAdapter = true)
data class OpeningTimesResponse(
        @Json(name = "opening_times") val openingTimes: List<OpeningTime>,
        @Json(name = "notes") val notes: List<OpeningTimeNote>
)
