/*
 * Converts ErrorResponse to and from JSON with Moshi, handing each field to an adapter built once
 * from the Moshi instance. fromJson reads the keys in any order and records in a bit mask which
 * defaulted fields arrived. It then builds the instance directly or through the data class's
 * defaults constructor. toJson writes all three keys in a fixed order.
 */
package eu.oblalix.skanzen.api.responses

import eu.oblalix.skanzen.api.entities.ErrorMessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

class ErrorResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ErrorResponse>() {
  /**
   * Caches the reflectively found defaults constructor; Volatile makes a lookup done on one thread
   * visible to the others.
   */
  @Volatile
  private var constructorRef: Constructor<ErrorResponse>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "errors")

  private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "status")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val errorsAdapter: JsonAdapter<List<ErrorMessage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ErrorMessage::class.java), emptySet(), "errors")

  override fun fromJson(reader: JsonReader): ErrorResponse {
    var statusField: Int? = null
    var message: String? = null
    var errors: List<ErrorMessage>? = null
    // All bits start set. Bit 1 (message) and bit 2 (errors) are cleared when their keys appear,
    // even with a JSON null value; status has no bit because it has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null status throws here, while a missing status throws later through
        // missingProperty. Both are JsonDataException, which fromThrowable catches.
        0 -> statusField = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        1 -> {
          message = messageAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          errors = errorsAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 1 and 2 cleared is 0xFFFFFFF9, so this path runs only when both message and
    // errors were present. {"status":404} keeps the mask at -1 and takes the reflective route,
    // where the set bits make the constructor use the null defaults.
    if (mask0 == 0xFFFFFFF9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ErrorResponse(
          status = statusField ?: throw Util.missingProperty("status", "status", reader),
          message = message,
          errors = errors
      )
    }
    // Reflectively invoke the synthetic defaults constructor with the mask of parameters that were set
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ErrorResponse> = this.constructorRef ?:
        ErrorResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, List::class.java, Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java).also {
              this.constructorRef  = it }
    return localConstructor.newInstance(
        statusField ?: throw Util.missingProperty("status", "status", reader),
        message,
        errors,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.name("errors")
    errorsAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ErrorResponse)"
}
