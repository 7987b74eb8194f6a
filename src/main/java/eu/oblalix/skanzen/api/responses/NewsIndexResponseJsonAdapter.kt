package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.NewsArticle

import g6.JsonAdapter
import g6.JsonReader
import g6.JsonWriter
import g6.Moshi
import g6.Types

import i6.Util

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
      moshi.adapter(Types.j(List::class.java, NewsArticle::class.java), emptySet(), "news")

  /**
   * No parameter has a default, so no mask or reflective constructor is needed.
   */
  override fun fromJson(reader: JsonReader): NewsIndexResponse {
    var newsField: List<NewsArticle>? = null
    reader.b()
    while (reader.j()) {
      when (reader.H(options)) {
        // An explicit null throws here; a missing key throws after the loop.
        0 -> newsField = newsAdapter.fromJson(reader) ?: throw Util.w("news", "news",
            reader)
        -1 -> {
          reader.N()
          reader.O()
        }
      }
    }
    reader.f()
    return NewsIndexResponse(news = newsField ?: throw Util.o("news", "news", reader)
                )
  }

  override fun toJson(writer: JsonWriter, value_: NewsIndexResponse?) {
    // Null is rejected; callers wanting null output must wrap the adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.e()
    writer.p("news")
    newsAdapter.toJson(writer, value_.news)
    writer.j()
  }

  override fun toString(): String = "GeneratedJsonAdapter(NewsIndexResponse)"
}
