/*
 * Turns JSON objects into POI values and back with Moshi. fromJson walks the object's keys,
 * matches each against options by index, parses it with a type-specific adapter and records in
 * mask0 which optional properties were seen. When all of them were seen, it calls the POI
 * constructor directly. Otherwise it calls the Kotlin default-arguments constructor through
 * reflection and passes mask0, so missing properties get their declared defaults. toJson writes
 * every property back under the same JSON names.
 */
package eu.oblalix.skanzen.api.entities

import java.lang.reflect.Constructor
import app.model.ColorValue
import app.model.RichText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [POI].
 */
internal class POIJsonAdapter(moshi: Moshi) : JsonAdapter<POI>() {
  /**
   * The index of each name here is what selectName returns and what the when branches in fromJson
   * match on. Adding or reordering a name means renumbering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subtitle", "latitude", "longitude", "is_closed", "image_url", "mobile_image_url", "thumbnail_image_url", "is_visible_on_map", "color", "root_page_id", "show_localization_warning")

  /**
   * Looked up with the primitive int type for the required id, while rootPageId uses the boxed
   * type so it can hold null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val titleAdapter: JsonAdapter<RichText?> = moshi.adapter(RichText::class.java, emptySet(), "title")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "subtitle")

  /**
   * Shared by latitude and longitude; the boxed Double type lets a JSON null map to a Kotlin null.
   */
  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isClosed")

  private val colorAdapter: JsonAdapter<ColorValue?> = moshi.adapter(ColorValue::class.java, emptySet(), "color")

  private val rootPageIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "rootPageId")

  private val showLocalizationWarningAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "showLocalizationWarning")

  @Volatile
  private var constructorRef: Constructor<POI>? = null

  public override fun fromJson(reader: JsonReader): POI {
    var id: Int? = null
    var title: RichText? = null
    var subtitle: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var isClosed: Boolean? = null
    var imageUrl: String? = null
    var mobileImageUrl: String? = null
    var thumbnailImageUrl: String? = null
    var isVisibleOnMap: Boolean? = null
    var color: ColorValue? = null
    var rootPageId: Int? = null
    var showLocalizationWarning: Boolean? = false
    // Bit n stands for constructor parameter n, and a set bit means "use the default". Starting
    // from -1 sets every bit, and each optional key that is read clears its own bit: title is bit
    // 1, giving 0xfffffffd. Bit 0, for id, is never cleared because id has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are dropped together with their values, so unknown fields do not
          // make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A present id that parses to null is rejected here; a missing id is rejected only after
          // the object ends.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          title = titleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          subtitle = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          latitude = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          longitude = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          isClosed = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          imageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          mobileImageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          thumbnailImageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          isVisibleOnMap = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          color = colorAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          rootPageId = rootPageIdAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          showLocalizationWarning = showLocalizationWarningAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("showLocalizationWarning", "show_localization_warning", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
      }
    }
    reader.endObject()
    // All optional properties were present, so the primary constructor can be used directly.
    return if (mask0 == 0xffffe001.toInt()) {
      POI(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        subtitle = subtitle,
        latitude = latitude,
        longitude = longitude,
        isClosed = isClosed,
        imageUrl = imageUrl,
        mobileImageUrl = mobileImageUrl,
        thumbnailImageUrl = thumbnailImageUrl,
        isVisibleOnMap = isVisibleOnMap,
        color = color,
        rootPageId = rootPageId,
        showLocalizationWarning = showLocalizationWarning!!
      )
    } else {
      // The defaults constructor takes the thirteen properties, then the mask int, then a marker
      // parameter. id and showLocalizationWarning use primitive types because their Kotlin types
      // are non-null.
      val localConstructor: Constructor<POI> = this.constructorRef ?:
          POI::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, RichText::class.java,
          String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
          Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaObjectType, ColorValue::class.java, Int::class.javaObjectType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // showLocalizationWarning may still hold its initial false here, but when its bit is set the
      // constructor uses the declared default instead. The trailing null fills the marker slot.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title,
          subtitle,
          latitude,
          longitude,
          isClosed,
          imageUrl,
          mobileImageUrl,
          thumbnailImageUrl,
          isVisibleOnMap,
          color,
          rootPageId,
          showLocalizationWarning,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: POI?) {
    // This adapter cannot write a null POI itself; callers need nullSafe() to emit JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in a fixed order with the same names that options matches, so output from
    // toJson parses back through fromJson.
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    stringAdapter.toJson(writer, value_.subtitle)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("is_closed")
    booleanAdapter.toJson(writer, value_.isClosed)
    writer.name("image_url")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("mobile_image_url")
    stringAdapter.toJson(writer, value_.mobileImageUrl)
    writer.name("thumbnail_image_url")
    stringAdapter.toJson(writer, value_.thumbnailImageUrl)
    writer.name("is_visible_on_map")
    booleanAdapter.toJson(writer, value_.isVisibleOnMap)
    writer.name("color")
    colorAdapter.toJson(writer, value_.color)
    writer.name("root_page_id")
    rootPageIdAdapter.toJson(writer, value_.rootPageId)
    writer.name("show_localization_warning")
    showLocalizationWarningAdapter.toJson(writer, value_.showLocalizationWarning)
    writer.endObject()
  }

  public override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("POI").append(')') }
}
