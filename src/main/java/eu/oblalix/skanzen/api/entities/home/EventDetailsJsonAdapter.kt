/*
 * Turns a JSON object into an EventDetails and back with Moshi. fromJson accepts keys in any
 * order, matches them against options by index, records in the bit mask mask0 which optional
 * properties it saw, and skips unknown keys. If all of them were seen, it calls the normal
 * constructor. Otherwise it uses a reflectively found constructor that receives the mask and fills
 * in defaults for the missing properties. toJson passes every property, null ones included, to its
 * adapter in a fixed order and rejects a null root value.
 */
package eu.oblalix.skanzen.api.entities.home

import eu.oblalix.skanzen.api.entities.NewsArticle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import org.threeten.bp.Instant
import java.lang.reflect.Constructor

class EventDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventDetails>() {
  /**
   * The position of each name is the index that selectName returns, so this order must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
      "short_description", "starts_at", "ends_at", "root_page_id", "is_private", "identifier",
      "image_url", "mobile_image_url", "thumbnail_image_url", "news_articles", "program_items")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * One String adapter serves all six string properties, and the last argument only labels error
   * messages.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * This adapter is shared by startsAt and endsAt.
   */
  private val startsAtAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java,
      emptySet(), "startsAt")

  /**
   * javaObjectType requests the boxed Integer so that a JSON null can come back as null, unlike
   * idAdapter, which uses the primitive type.
   */
  private val rootPageIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rootPageId")

  private val isPrivateAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isPrivate")

  private val newsArticlesAdapter: JsonAdapter<List<NewsArticle>?> = moshi.adapter(Types.newParameterizedType(List::class.java, NewsArticle::class.java), emptySet(), "newsArticles")

  private val programItemsAdapter: JsonAdapter<List<ProgramItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ProgramItem::class.java), emptySet(), "programItems")

  /**
   * Caches the defaults-aware constructor so the reflective lookup is usually done once. Volatile
   * makes a value stored by one thread visible to the others.
   */
  @Volatile
  private var constructorRef: Constructor<EventDetails>? = null

  override fun fromJson(reader: JsonReader): EventDetails {
    var id: Int? = null
    var title: String? = null
    var shortDescription: String? = null
    var startsAt: Instant? = null
    var endsAt: Instant? = null
    var rootPageId: Int? = null
    var isPrivate: Boolean? = null
    var identifier: String? = null
    var imageUrl: String? = null
    var mobileImageUrl: String? = null
    var thumbnailImageUrl: String? = null
    var newsArticles: List<NewsArticle>? = null
    var programItems: List<ProgramItem>? = null
    // -1 has all 32 bits set. A property's bit is cleared when its key appears, from bit 1 for
    // title up to bit 12 for programItems. Bit 0 belongs to id and is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id must be present and non-null. An explicit null throws here, while a missing key
        // throws after the loop.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

        1 -> {
          title = stringAdapter.fromJson(reader)
          // 0xfffffffd is all ones except bit 1, so this clears the bit for title.
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          shortDescription = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          startsAt = startsAtAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          endsAt = startsAtAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> {
          rootPageId = rootPageIdAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        6 -> {
          isPrivate = isPrivateAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }

        7 -> {
          identifier = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }

        8 -> {
          imageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }

        9 -> {
          mobileImageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }

        10 -> {
          thumbnailImageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }

        11 -> {
          newsArticles = newsArticlesAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }

        12 -> {
          programItems = programItemsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and the value must be consumed to leave the reader positioned at the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe001 is the starting mask with bits 1 to 12 cleared, meaning all twelve optional keys
    // were seen, even if some held null, so no defaults are needed. Example: JSON lacking only
    // image_url leaves bit 8 set and takes the other branch.
    if (mask0 == 0xffffe001.toInt()) {
      return EventDetails(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title,
          shortDescription = shortDescription,
          startsAt = startsAt,
          endsAt = endsAt,
          rootPageId = rootPageId,
          isPrivate = isPrivate,
          identifier = identifier,
          imageUrl = imageUrl,
          mobileImageUrl = mobileImageUrl,
          thumbnailImageUrl = thumbnailImageUrl,
          newsArticles = newsArticles,
          programItems = programItems
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructorRef = constructorRef
      if (localConstructorRef == null) {
        // The parameter list is the thirteen properties followed by an Int mask and the marker. A
        // set bit tells the constructor to use that parameter's default instead of the value
        // passed in.
        localConstructorRef = (EventDetails::class.java.getDeclaredConstructor(Int::class.java,
            String::class.java, String::class.java, Instant::class.java, Instant::class.java,
            Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, String::class.java, List::class.java,
            List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER))
        constructorRef = localConstructorRef
      }
      // Missing properties are passed as null here, but their set mask bits make the constructor
      // replace them with their defaults.
      return localConstructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title,
          shortDescription,
          startsAt,
          endsAt,
          rootPageId,
          isPrivate,
          identifier,
          imageUrl,
          mobileImageUrl,
          thumbnailImageUrl,
          newsArticles,
          programItems,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes keys in a fixed order, regardless of the order in which they were read.
   */
  override fun toJson(writer: JsonWriter, value_: EventDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("short_description")
    stringAdapter.toJson(writer, value_.shortDescription)
    writer.name("starts_at")
    startsAtAdapter.toJson(writer, value_.startsAt)
    writer.name("ends_at")
    startsAtAdapter.toJson(writer, value_.endsAt)
    writer.name("root_page_id")
    rootPageIdAdapter.toJson(writer, value_.rootPageId)
    writer.name("is_private")
    isPrivateAdapter.toJson(writer, value_.isPrivate)
    writer.name("identifier")
    stringAdapter.toJson(writer, value_.identifier)
    writer.name("image_url")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("mobile_image_url")
    stringAdapter.toJson(writer, value_.mobileImageUrl)
    writer.name("thumbnail_image_url")
    stringAdapter.toJson(writer, value_.thumbnailImageUrl)
    writer.name("news_articles")
    newsArticlesAdapter.toJson(writer, value_.newsArticles)
    writer.name("program_items")
    programItemsAdapter.toJson(writer, value_.programItems)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("EventDetails").append(')')
  }
}
