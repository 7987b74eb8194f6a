/*
 * Parses and writes NewsIndexResponse with Moshi, using one list adapter for the news key and
 * ignoring any other keys.
 */
package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.NewsArticle

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

/**
 * ```
 * public data class NewsIndexResponse(
 *   @Json(name = "news")
 *   public val news: List<NewsArticle>
 * )
 * ```
 */
class NewsIndexResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NewsIndexResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("news")

  private val newsAdapter: JsonAdapter<List<NewsArticle>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NewsArticle::class.java), emptySet(), "news")

  /**
   * With no defaulted parameters there is no mask or reflective constructor; the instance is built
   * directly once the object closes.
   */
  override fun fromJson(reader: JsonReader): NewsIndexResponse {
    var newsField: List<NewsArticle>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null list throws unexpectedNull at once, and a response with no news key throws
        // missingProperty after endObject. An empty array is accepted.
        0 -> newsField = newsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("news", "news",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NewsIndexResponse(news = newsField ?: throw Util.missingProperty("news", "news", reader)
                )
  }

  override fun toJson(writer: JsonWriter, value_: NewsIndexResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("news")
    // Always writes the news key, passing each NewsArticle through the shared list adapter.
    newsAdapter.toJson(writer, value_.news)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(NewsIndexResponse)"
}
