/*
 * Converts JSON objects with the keys title, image_url, mobile_image_url and thumbnail_image_url
 * to and from GalleryImage, reading every value through one nullable String adapter. fromJson
 * records in a bit mask which keys appeared. It calls the plain constructor when all four did, and
 * a cached reflective constructor that fills in defaults otherwise. toJson writes the same four
 * keys back in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class GalleryImageJsonAdapter(moshi: Moshi) : JsonAdapter<GalleryImage>() {
  /**
   * selectName returns the index of the matched key in this list, so the order here fixes the
   * branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "image_url",
      "mobile_image_url", "thumbnail_image_url")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  @Volatile
  private var constructorRef: Constructor<GalleryImage>? = null

  override fun fromJson(reader: JsonReader): GalleryImage {
    var title: String? = null
    var imageUrl: String? = null
    var mobileImageUrl: String? = null
    var thumbnailImageUrl: String? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are discarded together with their values, so extra JSON fields are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null stores null but still clears the bit, so null is passed on
          // instead of the default.
          title = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          imageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          mobileImageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          thumbnailImageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits were cleared. Example: with only title and image_url
    // present the mask is 0xfffffffc, so the reflective branch runs and bits 2 and 3 ask for the
    // defaults of the last two parameters.
    return if (mask0 == 0xfffffff0.toInt()) {
      GalleryImage(
          title,
          imageUrl,
          mobileImageUrl,
          thumbnailImageUrl
      )
    } else {
      val localConstructor: Constructor<GalleryImage>? = constructorRef ?:
          GalleryImage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor!!.newInstance(
          title,
          imageUrl,
          mobileImageUrl,
          thumbnailImageUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: GalleryImage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("image_url")
    stringAdapter.toJson(writer, value.imageUrl)
    writer.name("mobile_image_url")
    stringAdapter.toJson(writer, value.mobileImageUrl)
    writer.name("thumbnail_image_url")
    stringAdapter.toJson(writer, value.thumbnailImageUrl)
    writer.endObject()
  }

  /**
   * The capacity 34 equals the length of the result: 21 prefix characters, 12 for the class name
   * and one closing paren.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("GalleryImage").append(')') }
}
