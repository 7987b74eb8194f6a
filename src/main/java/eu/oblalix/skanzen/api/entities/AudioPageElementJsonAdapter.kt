/*
 * Moshi adapter that reads and writes AudioPageElement under snake_case keys. fromJson matches
 * each key against options by index, fails on null or missing required values, and records in a
 * bitmask which of the two defaulted text fields appeared. When both appeared it calls the
 * constructor directly; otherwise it calls the Kotlin synthetic defaults constructor through
 * reflection, caching it. toJson writes all six keys in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioPageElementJsonAdapter(moshi: Moshi) : JsonAdapter<AudioPageElement>() {
  /**
   * The key order fixes the indices 0 to 5 used in fromJson; reordering this list without the
   * branches would assign values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "position", "type",
      "text_content", "text_heading", "audio_url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Shared by type and audioUrl; the last argument only names the field in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "textContent")

  @Volatile
  private var constructorRef: Constructor<AudioPageElement>? = null

  public override fun fromJson(reader: JsonReader): AudioPageElement {
    var id: Int? = null
    var position: Int? = null
    var type: String? = null
    var textContent: String? = null
    var textHeading: String? = null
    var audioUrl: String? = null
    // Every bit starts set; bits 3 and 4 stand for the defaulted textContent and textHeading
    // parameters, and a bit still set tells the defaults constructor to use that parameter's
    // default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
            when (reader.selectName(options)) {
        -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
        // Required fields throw here only on an explicit JSON null; an absent key is caught after
        // endObject.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        3 -> {
                    textContent = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, recording that the key was
                    // present.
                    mask = mask and 0x00000008.inv()
                }
        4 -> {
                    textHeading = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
        5 -> audioUrl = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("audioUrl", "audio_url", reader)
      }
    }
    reader.endObject()
    // 0xffffffe7 is -1 with bits 3 and 4 cleared, meaning both text keys appeared; with only
    // text_content present the mask is 0xfffffff7 and the else branch runs, so textHeading gets
    // its default.
    if (mask == 0xffffffe7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AudioPageElement(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        textContent = textContent,
        textHeading = textHeading,
        audioUrl = audioUrl ?: throw Util.missingProperty("audioUrl", "audio_url", reader)
      )
    } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<AudioPageElement> = this.constructorRef ?:
          AudioPageElement::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      // Arguments follow the synthetic constructor: the six fields, the mask, then a null marker;
      // missing required fields throw before the call.
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        position ?: throw Util.missingProperty("position", "position", reader),
        type ?: throw Util.missingProperty("type", "type", reader),
        textContent,
        textHeading,
        audioUrl ?: throw Util.missingProperty("audioUrl", "audio_url", reader),
        mask,
        null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: AudioPageElement?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("position")
    intAdapter.toJson(writer, value_.position)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("text_content")
    nullableStringAdapter.toJson(writer, value_.textContent)
    writer.name("text_heading")
    nullableStringAdapter.toJson(writer, value_.textHeading)
    writer.name("audio_url")
    stringAdapter.toJson(writer, value_.audioUrl)
    writer.endObject()
  }

  /**
   * 38 is the exact length of the built string.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AudioPageElement").append(')') }
}
