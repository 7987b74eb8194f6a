/*
 * Converts GetQuestionForCodeResponse to and from a JSON object that holds a GeocachingQuestion
 * under "question", using an adapter obtained from Moshi once at construction. fromJson walks
 * every key, decodes only "question" and skips the rest along with their values. After endObject
 * it throws if the key was never seen.
 */
package eu.oblalix.skanzen.api.responses.geocaching

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingQuestion

class GetQuestionForCodeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetQuestionForCodeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("question")

  private val questionAdapter: JsonAdapter<GeocachingQuestion> =
      moshi.adapter<GeocachingQuestion>(GeocachingQuestion::class.java, emptySet(), "question")

  override fun fromJson(reader: JsonReader): GetQuestionForCodeResponse {
    var question: GeocachingQuestion? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          question = questionAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("question", "question", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and skipValue must both run so that the reader moves past the whole unknown
          // pair before the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetQuestionForCodeResponse(
        question = question ?: throw Util.missingProperty("question", "question",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, response: GetQuestionForCodeResponse?): Unit {
    // A null response is rejected rather than written as JSON null; wrapping the adapter with
    // nullSafe() is the way to accept it.
    if (response == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    questionAdapter.toJson(writer, response.question)
    writer.endObject()
  }

  /**
   * A capacity of 48 matches the 21-character prefix, the 26-character name and the bracket.
   */
  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("GetQuestionForCodeResponse").append(')')
  }
}
