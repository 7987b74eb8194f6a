/*
 * Holds an event id and an identifier string, mapped to the JSON names event_id and identifier.
 */
package eu.oblalix.skanzen.core

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrivateIdentifier(
    @Json(name = "event_id")
    val eventId: Int,
    @Json(name = "identifier")
    val identifier: String
)
