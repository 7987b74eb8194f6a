/*
 * Converts ServicePOI to and from a JSON object whose keys are the snake_case names in options,
 * and hands each value to a Moshi adapter for its type. fromJson gathers the values in any key
 * order and skips unknown keys. It throws when id, latitude, longitude or kind is null or absent,
 * and records in mask0 which of the nine defaulted parameters appeared. If all nine appeared it
 * calls the constructor directly; otherwise it uses a cached reflective constructor that fills in
 * the missing defaults. toJson writes all thirteen keys in a fixed order that matches options.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import app.model.RichText

public class ServicePOIJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ServicePOI>() {
  /**
   * The position in this list is the index selectName returns and the when branch that handles the
   * key, from 0 for id through 12 for show_localization_warning.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subtitle",
      "latitude", "longitude", "is_closed", "has_content", "image_url", "mobile_image_url",
      "thumbnail_image_url", "kind", "root_page_id", "show_localization_warning")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val titleAdapter: JsonAdapter<RichText?> = moshi.adapter(RichText::class.java, emptySet(),
      "title")

  /**
   * Shared by subtitle, image_url, mobile_image_url and thumbnail_image_url.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subtitle")

  /**
   * Shared by latitude and longitude.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  /**
   * Uses the boxed Boolean type so a JSON null reads as null; shared by is_closed and has_content.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isClosed")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rootPageId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "showLocalizationWarning")

  /**
   * Filled by the first fromJson call that misses any defaulted key, then reused for later calls.
   */
  @Volatile
  private var constructorRef: Constructor<ServicePOI>? = null

  public override fun fromJson(reader: JsonReader): ServicePOI {
    // Starts as false, but when the key is absent bit 12 stays set and the defaults constructor
    // uses the declared default rather than this value.
    var showLocalizationWarning: Boolean = false
    var id: Int? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var title: RichText? = null
    var subtitle: String? = null
    var isClosed: Boolean? = null
    var hasContent: Boolean? = null
    var imageUrl: String? = null
    var mobileImageUrl: String? = null
    var thumbnailImageUrl: String? = null
    var kind: String? = null
    var rootPageId: Int? = null
    // Bit n matches the nth constructor parameter, and a set bit tells the defaults constructor to
    // use that parameter's default; the bits for required fields (0, 3, 4 and 10) are never
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }
        1 -> {
          // Title of POI (may be null)
          title = titleAdapter.fromJson(reader)
          // The bit is cleared even for an explicit null, so the given null is passed on rather
          // than the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          subtitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // latitude and longitude are required: an explicit null fails here with unexpectedNull,
          // and absence fails after the loop with missingProperty.
          latitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("latitude",
              "latitude", reader)
        }
        4 -> {
          longitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("longitude",
              "longitude", reader)
        }
        5 -> {
          isClosed = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          hasContent = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          mobileImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          thumbnailImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          kind = stringAdapter.fromJson(reader) ?: throw unexpectedNull("kind", "kind", reader)
        }
        11 -> {
          rootPageId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // A JSON null here throws instead of falling back to false.
          showLocalizationWarning = booleanAdapter.fromJson(reader) ?:
              throw unexpectedNull("showLocalizationWarning", "show_localization_warning", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, nested objects included, must be consumed before
          // the loop asks for the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe419 is -1 with bits 1, 2, 5, 6, 7, 8, 9, 11 and 12 cleared, so this branch needs
    // every defaulted key to be present. Example: a body without subtitle leaves bit 2 set, mask0
    // becomes 0xffffe41d, and the reflective branch fills subtitle with its default.
    if (mask0 == 0xffffe419.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return ServicePOI(
          id = id ?: throw missingProperty("id", "id", reader),
          title = title,
          subtitle = subtitle,
          latitude = latitude ?: throw missingProperty("latitude", "latitude", reader),
          longitude = longitude ?: throw missingProperty("longitude", "longitude", reader),
          isClosed = isClosed,
          hasContent = hasContent,
          imageUrl = imageUrl,
          mobileImageUrl = mobileImageUrl,
          thumbnailImageUrl = thumbnailImageUrl,
          kind = kind ?: throw missingProperty("kind", "kind", reader),
          rootPageId = rootPageId,
          showLocalizationWarning = showLocalizationWarning
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: ServicePOI::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          RichText::class.java,
          String::class.java,
          Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType,
          Boolean::class.javaObjectType,
          Boolean::class.javaObjectType,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaObjectType,
          Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Storing the constructor lets later calls skip getDeclaredConstructor.
            this.constructorRef = it
          }
      // The arguments follow the parameter types looked up above: thirteen fields, then mask0 as
      // an Int, then null for the marker. The required-field checks run while the arguments are
      // evaluated, so a missing id fails before newInstance is called.
      return localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          title,
          subtitle,
          latitude ?: throw missingProperty("latitude", "latitude", reader),
          longitude ?: throw missingProperty("longitude", "longitude", reader),
          isClosed,
          hasContent,
          imageUrl,
          mobileImageUrl,
          thumbnailImageUrl,
          kind ?: throw missingProperty("kind", "kind", reader),
          rootPageId,
          showLocalizationWarning,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null ServicePOI throws instead of being written as JSON null; wrap with nullSafe() for that.
   * The key names mirror options, so fromJson can read the output back.
   */
  public override fun toJson(writer: JsonWriter, value: ServicePOI?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value.subtitle)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value.longitude)
    writer.name("is_closed")
    nullableBooleanAdapter.toJson(writer, value.isClosed)
    writer.name("has_content")
    nullableBooleanAdapter.toJson(writer, value.hasContent)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value.imageUrl)
    writer.name("mobile_image_url")
    nullableStringAdapter.toJson(writer, value.mobileImageUrl)
    writer.name("thumbnail_image_url")
    nullableStringAdapter.toJson(writer, value.thumbnailImageUrl)
    writer.name("kind")
    stringAdapter.toJson(writer, value.kind)
    writer.name("root_page_id")
    nullableIntAdapter.toJson(writer, value.rootPageId)
    writer.name("show_localization_warning")
    booleanAdapter.toJson(writer, value.showLocalizationWarning)
    writer.endObject()
  }

  /**
   * 32 is the exact length of "GeneratedJsonAdapter(ServicePOI)": 21 + 10 + 1.
   */
  public override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("ServicePOI").append(')')
  }
}
