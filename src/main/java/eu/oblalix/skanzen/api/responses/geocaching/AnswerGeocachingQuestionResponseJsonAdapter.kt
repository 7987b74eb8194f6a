/*
 * Converts AnswerGeocachingQuestionResponse to and from a JSON object. The nested "question" value
 * goes to an adapter that is obtained from Moshi once, at construction. Reading scans every key,
 * keeps "question" and skips the others. It rejects both an explicit null and an absent key.
 * Writing emits only that one key.
 */
package eu.oblalix.skanzen.api.responses.geocaching

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingGameQuestion

class AnswerGeocachingQuestionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnswerGeocachingQuestionResponse>() {
  /**
   * selectName returns 0 for "question" and -1 for any other key, and these are the only two cases
   * the loop handles.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("question")

  private val questionAdapter: JsonAdapter<GeocachingGameQuestion> =
      moshi.adapter<GeocachingGameQuestion>(GeocachingGameQuestion::class.java, emptySet(),
      "question")

  override fun fromJson(reader: JsonReader): AnswerGeocachingQuestionResponse {
    var question: GeocachingGameQuestion? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If "question" appears twice, the later value overwrites the earlier one, so the last
          // one wins.
          question = questionAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("question", "question", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is caught here, after the whole object has been consumed, and not inside the
    // loop.
    return AnswerGeocachingQuestionResponse(
        question = question ?: throw Util.missingProperty("question", "question",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, response: AnswerGeocachingQuestionResponse?): Unit {
    if (response == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    questionAdapter.toJson(writer, response.question)
    writer.endObject()
  }

  /**
   * A capacity of 54 is exact: 21 characters of prefix, 32 of class name and one closing bracket.
   */
  override fun toString(): String = buildString(54) {
    append("GeneratedJsonAdapter(").append("AnswerGeocachingQuestionResponse").append(')')
  }
}
