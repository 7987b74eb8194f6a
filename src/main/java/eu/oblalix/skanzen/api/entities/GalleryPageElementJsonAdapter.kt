/*
 * Parses and writes GalleryPageElement JSON, mapping six keys to constructor arguments. id,
 * position, type and gallery_images are required and non-null. A JSON null for any of them throws
 * unexpectedNull as soon as it is read, while an absent key throws missingProperty only after the
 * whole object has been consumed. The two text keys are optional: a bit mask tracks which of them
 * appeared and picks either the primary constructor or a cached reflective constructor that fills
 * in defaults. toJson emits all six keys in declaration order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class GalleryPageElementJsonAdapter(moshi: Moshi) : JsonAdapter<GalleryPageElement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "position", "type",
      "text_content", "text_heading", "gallery_images")

  /**
   * Shared by id and position; a JSON null comes back as null and is rejected in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "textContent")

  /**
   * Built for List<GalleryImage>, so each element is handed to whatever adapter Moshi supplies for
   * GalleryImage.
   */
  private val galleryImagesAdapter: JsonAdapter<List<GalleryImage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GalleryImage::class.java),
       emptySet(), "galleryImages")

  @Volatile
  private var constructorRef: Constructor<GalleryPageElement>? = null

  override fun fromJson(reader: JsonReader): GalleryPageElement {
    var id: Int? = null
    var position: Int? = null
    var type: String? = null
    var textContent: String? = null
    var textHeading: String? = null
    var galleryImages: List<GalleryImage>? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }
        1 -> {
          position = intAdapter.fromJson(reader) ?: throw unexpectedNull("position", "position",
              reader)
        }
        2 -> {
          type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }
        3 -> {
          textContent = textAdapter.fromJson(reader)
          // Bits follow constructor parameter indices: textContent (index 3) is 0x08 and
          // textHeading (index 4) is 0x10, and the required parameters have no bit.
          mask0 = mask0 and 0x08.inv()
        }
        4 -> {
          textHeading = textAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          galleryImages = galleryImagesAdapter.fromJson(reader)
          if (galleryImages == null) {
            throw unexpectedNull("galleryImages", "gallery_images", reader)
          }
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is -1 with bits 0x08 and 0x10 cleared, meaning both text keys were seen. Example:
    // JSON without text_heading leaves the mask at 0xffffffef, so the reflective constructor runs
    // and uses the heading's default.
    return if (mask0 == 0xffffffe7.toInt()) {
      GalleryPageElement(
          id ?: throw missingProperty("id", "id", reader),
          position ?: throw missingProperty("position", "position", reader),
          type ?: throw missingProperty("type", "type", reader),
          textContent,
          textHeading,
          galleryImages ?: throw missingProperty("galleryImages", "gallery_images", reader)
      )
    } else {
      // The parameter types must match the Kotlin defaults constructor exactly: the six fields,
      // the int mask, then the marker class. Any change to the data class constructor needs this
      // list updated.
      val localConstructor: Constructor<GalleryPageElement>? = constructorRef ?:
          GalleryPageElement::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // Required values are checked again here in argument order, so a missing id is reported
      // before a missing type.
      localConstructor!!.newInstance(
        id ?: throw missingProperty("id", "id", reader),
        position ?: throw missingProperty("position", "position", reader),
        type ?: throw missingProperty("type", "type", reader),
        textContent,
        textHeading,
        galleryImages ?: throw missingProperty("galleryImages", "gallery_images", reader),
        mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: GalleryPageElement?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("position")
    intAdapter.toJson(writer, value.position)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("text_content")
    textAdapter.toJson(writer, value.textContent)
    writer.name("text_heading")
    textAdapter.toJson(writer, value.textHeading)
    writer.name("gallery_images")
    galleryImagesAdapter.toJson(writer, value.galleryImages)
    writer.endObject()
  }

  override fun toString(): String {
    // The capacity 40 equals the length of the result: 21 + 18 + 1.
    return buildString(40) {
      append("GeneratedJsonAdapter(").append("GalleryPageElement").append(')')
    }
  }
}
