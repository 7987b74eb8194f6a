/*
 * Converts between a JSON object holding "opening_times" and "notes" arrays and an
 * OpeningTimesResponse. It passes each array to a list adapter that is looked up once from the
 * supplied Moshi. fromJson accepts the keys in any order and skips unknown keys. If a key repeats,
 * the last value wins. Only after the closing brace does it check that both keys were seen. toJson
 * always writes both keys, opening_times first.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.OpeningTime
import eu.oblalix.skanzen.api.entities.OpeningTimeNote

class OpeningTimesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OpeningTimesResponse>() {
  /**
   * The position in this list is what selectName returns below: 0 for opening_times, 1 for notes,
   * and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "opening_times",
      "notes",
  )

  private val openingTimesAdapter: JsonAdapter<List<OpeningTime>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OpeningTime::class.java),
          emptySet(), "openingTimes")

  private val notesAdapter: JsonAdapter<List<OpeningTimeNote>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OpeningTimeNote::class.java),
          emptySet(), "notes")

  override fun fromJson(reader: JsonReader): OpeningTimesResponse {
    var openingTimes: List<OpeningTime>? = null
    var notes: List<OpeningTimeNote>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here at once. An absent key fails only after the whole object has been
        // read.
        0 -> openingTimes = openingTimesAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("openingTimes",
                "opening_times", reader)
        1 -> notes = notesAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("notes",
                "notes", reader)
        -1 -> {
          // selectName leaves an unmatched name unread, so the name must be consumed before its
          // value can be skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return OpeningTimesResponse(
        openingTimes ?: throw Util.missingProperty("openingTimes", "opening_times", reader),
        notes ?: throw Util.missingProperty("notes", "notes", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: OpeningTimesResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("opening_times")
    openingTimesAdapter.toJson(writer, value.openingTimes)
    writer.name("notes")
    notesAdapter.toJson(writer, value.notes)
    writer.endObject()
  }

  /**
   * 42 is the exact result length: the 21-character prefix, 20 for the type name and 1 for the
   * closing bracket.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("OpeningTimesResponse")
    append(')')
  }
}
