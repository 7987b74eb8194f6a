/*
 * Wraps the single required "pages" JSON array as a non-null list.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.Page

@JsonClass(generateAdapter = true)
data class PagesIndexResponse(
    @Json(name = "pages") val pages: List<Page>,
)
