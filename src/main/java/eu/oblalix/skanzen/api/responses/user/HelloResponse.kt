/*
 * Holds the access token that Moshi's generated adapter reads from the JSON field access_token.
 */
package eu.oblalix.skanzen.api.responses.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HelloResponse(
        @Json(name = "access_token")
        val accessToken: String
)
