/*
 * Wraps one required GeocachingGame that is stored under the JSON key "game".
 */
package eu.oblalix.skanzen.api.responses.geocaching

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingGame

@JsonClass(generateAdapter = true)
data class GetCurrentGameResponse(
    @Json(name = "game") val game: GeocachingGame
)
