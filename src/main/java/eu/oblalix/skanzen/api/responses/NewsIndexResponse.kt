/*
 * Wraps the news list read from the JSON key news; the field is required and non-null.
 */
package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.NewsArticle

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsIndexResponse(
        @Json(name = "news") val news: List<NewsArticle>
)
