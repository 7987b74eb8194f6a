/*
 * Converts VideoPageElement to and from JSON. textContent and textHeading have default values in
 * the class, so fromJson tracks in a bitmask which of them appeared. When both appeared it calls
 * the constructor directly. Otherwise it calls the Kotlin synthetic defaults constructor through
 * reflection and caches it in constructorRef for later calls.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class VideoPageElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VideoPageElement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "position", "type",
      "text_content", "text_heading", "video_url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "type")

  /**
   * This adapter accepts JSON null for the text fields, while stringAdapter rejects null for type
   * and video_url.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "textContent")

  @Volatile
  private var constructorRef: Constructor<VideoPageElement>? = null

  public override fun fromJson(reader: JsonReader): VideoPageElement {
    var id: Int? = null
    var position: Int? = null
    var type: String? = null
    var textContent: String? = null
    var textHeading: String? = null
    var videoUrl: String? = null
    // All 32 bits start set, and clearing bit i marks the parameter at index i as present. Only
    // bits 3 and 4, for textContent and textHeading, are ever cleared.
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          position = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
              "position", reader)
        }
        2 -> {
          type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        3 -> {
          textContent = this.nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null stays null
          // instead of being replaced by the default.
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          textHeading = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          videoUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoUrl",
              "video_url", reader)
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is all bits set except bits 3 and 4 (8 + 16 = 0x18). If only text_content
    // appeared, mask is 0xfffffff7, which does not match, so the reflective path runs.
    if (mask == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return VideoPageElement(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          position = position ?: throw Util.missingProperty("position", "position", reader),
          type = type ?: throw Util.missingProperty("type", "type", reader),
          textContent = textContent,
          textHeading = textHeading,
          videoUrl = videoUrl ?: throw Util.missingProperty("videoUrl", "video_url", reader)
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<VideoPageElement> = this.constructorRef ?:
        VideoPageElement::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The synthetic constructor takes the six values, then the mask, whose set bits select the
    // default for that parameter, then a marker passed as null. Required fields are still checked
    // with missingProperty before the call.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        position ?: throw Util.missingProperty("position", "position", reader),
        type ?: throw Util.missingProperty("type", "type", reader),
        textContent,
        textHeading,
        videoUrl ?: throw Util.missingProperty("videoUrl", "video_url", reader),
        mask,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VideoPageElement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.intAdapter.toJson(writer, value_.id)
    writer.name("position")
    this.intAdapter.toJson(writer, value_.position)
    writer.name("type")
    this.stringAdapter.toJson(writer, value_.type)
    writer.name("text_content")
    // The text fields go through the nullable adapter, so a null value is passed on to the writer
    // rather than causing an exception.
    this.nullableStringAdapter.toJson(writer, value_.textContent)
    writer.name("text_heading")
    this.nullableStringAdapter.toJson(writer, value_.textHeading)
    writer.name("video_url")
    this.stringAdapter.toJson(writer, value_.videoUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(")
    append("VideoPageElement")
    append(')')
  }
}
