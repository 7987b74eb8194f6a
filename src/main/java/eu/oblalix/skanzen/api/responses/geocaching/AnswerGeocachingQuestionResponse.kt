/*
 * Wraps one required GeocachingGameQuestion that is read from and written to the JSON key
 * "question".
 */
package eu.oblalix.skanzen.api.responses.geocaching

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingGameQuestion

@JsonClass(generateAdapter = true)
data class AnswerGeocachingQuestionResponse(
    @Json(name = "question") val question: GeocachingGameQuestion
)
