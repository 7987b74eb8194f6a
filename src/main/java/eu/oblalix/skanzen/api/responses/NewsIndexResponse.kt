package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.NewsArticle

import g6.Json
import g6.JsonClass

/**
 * news has no default, so a body without it fails to parse.
 */
@JsonClass(generateAdapter = true)
data class NewsIndexResponse(
        @Json(name = "news") val news: List<NewsArticle>
)
