/*
 * Converts GeocachingGame to and from JSON objects with the keys points, answered_questions and
 * active_questions. Each key is required and must not be null. No parameter has a default, so
 * fromJson builds the object with its plain constructor in every case.
 */
package eu.oblalix.skanzen.api.entities.geocaching

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GeocachingGameJsonAdapter(moshi: Moshi) : JsonAdapter<GeocachingGame>()
{
  private val options: JsonReader.Options = JsonReader.Options.of("points", "answered_questions",
      "active_questions")

  private val pointsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "points")

  /**
   * One adapter for List<GeocachingQuestion> serves both answered_questions and active_questions,
   * for reading and writing, and each element goes through the adapter Moshi supplies for
   * GeocachingQuestion.
   */
  private val answeredQuestionsAdapter: JsonAdapter<List<GeocachingQuestion>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, GeocachingQuestion::class.java), emptySet(),
      "answeredQuestions")

  override fun fromJson(reader: JsonReader): GeocachingGame
  {
    var points: Int? = null
    var answeredQuestions: List<GeocachingQuestion>? = null
    var activeQuestions: List<GeocachingQuestion>? = null
    reader.beginObject()
    while (reader.hasNext())
    {
      // Unknown keys return -1 and are skipped; a repeated key overwrites the earlier value, so
      // the last one wins.
      when (reader.selectName(options))
      {
        0 -> points = pointsAdapter.fromJson(reader) ?: throw unexpectedNull("points",
            "points", reader)
        1 -> answeredQuestions = answeredQuestionsAdapter.fromJson(reader) ?: throw unexpectedNull(
            "answeredQuestions", "answered_questions", reader)
        2 -> activeQuestions = answeredQuestionsAdapter.fromJson(reader) ?: throw unexpectedNull(
            "activeQuestions", "active_questions", reader)
        -1 -> { // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null, so building the object throws
    // missingProperty, which names both the property and its JSON key.
    return GeocachingGame(
        points = points ?: throw missingProperty("points", "points", reader),
        answeredQuestions = answeredQuestions ?: throw missingProperty("answeredQuestions",
            "answered_questions", reader),
        activeQuestions = activeQuestions ?: throw missingProperty("activeQuestions",
            "active_questions", reader)
    )
  }

  /**
   * Keys are written in the order of options, but fromJson accepts them in any order.
   */
  override fun toJson(writer: JsonWriter, value: GeocachingGame?)
  {
    if (value == null)
    {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("points")
    pointsAdapter.toJson(writer, value.points)
    writer.name("answered_questions")
    answeredQuestionsAdapter.toJson(writer, value.answeredQuestions)
    writer.name("active_questions")
    answeredQuestionsAdapter.toJson(writer, value.activeQuestions)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(GeocachingGame)"
}
