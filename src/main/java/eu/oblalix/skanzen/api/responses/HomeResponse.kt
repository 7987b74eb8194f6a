/*
 * Carries five fields mapped from snake_case JSON keys. featuredItems, newsArticles and
 * newsRemainingCount are non-null with no default, while weather and openToday default to null
 * when absent.
 */
package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.OpeningTime
import eu.oblalix.skanzen.api.entities.WeatherInfo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import model.FeaturedItem

@JsonClass(generateAdapter = true)
data class HomeResponse(
        @Json(name = "featured_items") val featuredItems: List<FeaturedItem>,
        @Json(name = "weather") val weather: WeatherInfo? = null,
        @Json(name = "news_articles") val newsArticles: List<NewsArticle>,
        @Json(name = "news_remaining_count") val newsRemainingCount: Int,
        @Json(name = "open_today") val openToday: OpeningTime? = null
)
