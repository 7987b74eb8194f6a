/*
 * Moshi adapter for ErrorMessage with two required string keys: unknown keys are skipped, an
 * explicit null throws an unexpected-null error, and an absent key throws a missing-property error
 * once the object closes. toJson rejects a null value and writes both keys.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorMessage>() {
  /**
   * Index 0 is field and index 1 is message in the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("field", "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "field")

  public override fun fromJson(reader: JsonReader): ErrorMessage {
    var field: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
            when (reader.selectName(options)) {
        -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
        // field_ and field are the property and JSON names reported in the error.
        0 -> field = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("field_", "field", reader)
        1 -> message = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("message", "message", reader)
      }
    }
    reader.endObject()
    // No parameter has a default, so the constructor is called directly without a mask.
    return ErrorMessage(
      field = field ?: throw Util.missingProperty("field_", "field", reader),
      message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ErrorMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("field")
    stringAdapter.toJson(writer, value_.field)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * 34 matches the length of the built string.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ErrorMessage").append(')') }
}
