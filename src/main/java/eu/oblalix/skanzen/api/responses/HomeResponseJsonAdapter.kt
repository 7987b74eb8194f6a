/*
 * Reads and writes HomeResponse JSON with Moshi, building one adapter per field from the Moshi
 * instance at construction. fromJson accepts keys in any order, skips unknown ones and rejects
 * explicit nulls for the three non-null fields. It records in a bit mask whether the two defaulted
 * fields, weather and openToday, appeared. After the object ends it either calls the constructor
 * directly or reflectively calls the defaults constructor so absent fields get null. toJson always
 * emits all five keys in declaration order.
 */
package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.OpeningTime
import eu.oblalix.skanzen.api.entities.WeatherInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import model.FeaturedItem

class HomeResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HomeResponse>() {
  /**
   * Filled on first reflective use and reused afterwards; Volatile publishes it across threads.
   */
  @Volatile
  private var constructorRef: Constructor<HomeResponse>? = null

  /**
   * The key order here fixes the indices that selectName returns to the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("featured_items", "weather",
      "news_articles", "news_remaining_count", "open_today")

  private val featuredItemsAdapter: JsonAdapter<List<FeaturedItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FeaturedItem::class.java), emptySet(), "featuredItems")

  private val weatherAdapter: JsonAdapter<WeatherInfo?> = moshi.adapter(WeatherInfo::class.java,
      emptySet(), "weather")

  private val newsArticlesAdapter: JsonAdapter<List<NewsArticle>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NewsArticle::class.java), emptySet(), "newsArticles")

  private val newsRemainingCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "newsRemainingCount")

  private val openTodayAdapter: JsonAdapter<OpeningTime?> = moshi.adapter(OpeningTime::class.java,
      emptySet(), "openToday")

  override fun fromJson(reader: JsonReader): HomeResponse {
    var featuredItemsField: List<FeaturedItem>? = null
    var weatherField: WeatherInfo? = null
    var newsArticlesField: List<NewsArticle>? = null
    var newsRemainingCountField: Int? = null
    var openTodayField: OpeningTime? = null
    // Bit i matches the constructor parameter at position i. Only bits 1 (weather) and 4
    // (openToday) are ever cleared, and a JSON null for either still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws unexpectedNull at once; a missing key is caught only after
        // endObject, through missingProperty.
        0 -> featuredItemsField = featuredItemsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("featuredItems", "featured_items", reader)
        1 -> {
          weatherField = weatherAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> newsArticlesField = newsArticlesAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("newsArticles", "news_articles", reader)
        3 -> newsRemainingCountField = newsRemainingCountAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("newsRemainingCount", "news_remaining_count", reader)
        4 -> {
          openTodayField = openTodayAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Skipping both the name and the value keeps the reader on the next key, so extra fields
          // in the response are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFED is -1 with bits 1 and 4 cleared, the state when both weather and open_today
    // appeared. Example: a body without weather leaves bit 1 set, giving 0xFFFFFFEF, so the
    // reflective path runs.
    if (mask0 == 0xFFFFFFED.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HomeResponse(
          featuredItems = featuredItemsField ?: throw Util.missingProperty("featuredItems",
              "featured_items", reader),
          weather = weatherField,
          newsArticles = newsArticlesField ?: throw Util.missingProperty("newsArticles",
              "news_articles", reader),
          newsRemainingCount = newsRemainingCountField ?: throw
              Util.missingProperty("newsRemainingCount", "news_remaining_count", reader),
          openToday = openTodayField
      )
    }
    // Reflectively invoke the synthetic defaults constructor with the mask of parameters that were set
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<HomeResponse> = this.constructorRef ?:
        HomeResponse::class.java.getDeclaredConstructor(List::class.java, WeatherInfo::class.java,
            List::class.java, Int::class.javaPrimitiveType, OpeningTime::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
              this.constructorRef  = it }
    // The defaults constructor takes the five fields, then the mask and a null marker. The
    // required fields are checked again here because this path also needs them non-null.
    return localConstructor.newInstance(
        featuredItemsField ?: throw Util.missingProperty("featuredItems", "featured_items",
            reader),
        weatherField,
        newsArticlesField ?: throw Util.missingProperty("newsArticles", "news_articles", reader),
        newsRemainingCountField ?: throw Util.missingProperty("newsRemainingCount",
            "news_remaining_count", reader),
        openTodayField,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("featured_items")
    featuredItemsAdapter.toJson(writer, value_.featuredItems)
    writer.name("weather")
    weatherAdapter.toJson(writer, value_.weather)
    writer.name("news_articles")
    newsArticlesAdapter.toJson(writer, value_.newsArticles)
    writer.name("news_remaining_count")
    newsRemainingCountAdapter.toJson(writer, value_.newsRemainingCount)
    writer.name("open_today")
    openTodayAdapter.toJson(writer, value_.openToday)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(HomeResponse)"
}
