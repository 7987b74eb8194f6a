/*
 * Converts GeocachingGameQuestion to and from a JSON object with one required key, correct_answer.
 * The value of that key is read and written by the adapter Moshi supplies for GeocachingAnswer.
 */
package eu.oblalix.skanzen.api.entities.geocaching

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GeocachingGameQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<GeocachingGameQuestion>()
{
  private val options: JsonReader.Options = JsonReader.Options.of("correct_answer")

  private val correctAnswerAdapter: JsonAdapter<GeocachingAnswer> = moshi.adapter(GeocachingAnswer::class.java, emptySet(), "correctAnswer")

  override fun fromJson(reader: JsonReader): GeocachingGameQuestion
  {
    var correctAnswer: GeocachingAnswer? = null
    reader.beginObject()
    while (reader.hasNext())
    {
      when (reader.selectName(options))
      {
        // A null correct_answer throws here, while a missing one throws only after endObject,
        // through missingProperty.
        0 -> correctAnswer = correctAnswerAdapter.fromJson(reader) ?: throw unexpectedNull("correctAnswer", "correct_answer",
            reader)
        -1 -> { // Unknown name, skip it.
          // Any other key is skipped together with its value, so extra fields do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GeocachingGameQuestion(
        correctAnswer = correctAnswer ?: throw missingProperty("correctAnswer", "correct_answer",
            reader)
    )
  }

  /**
   * Writes the same key that fromJson reads, so the JSON it produces can be parsed back by this
   * adapter.
   */
  override fun toJson(writer: JsonWriter, value: GeocachingGameQuestion?)
  {
    if (value == null)
    {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("correct_answer")
    correctAnswerAdapter.toJson(writer, value.correctAnswer)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(GeocachingGameQuestion)"
}
