/*
 * Converts ToursFiltersResponse to and from a JSON object with a "tags" array and a "durations"
 * array. Both list adapters come from the given Moshi at construction, including the one for
 * Timestamp. Any failure to resolve them therefore happens when this adapter is built, not during
 * parsing. fromJson fills nullable locals in whatever order keys arrive and skips unknown names.
 * It requires both keys once the object ends. toJson writes tags first, then durations.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.ThematicTourTag
import app.model.Timestamp

class ToursFiltersResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ToursFiltersResponse>() {
  /**
   * selectName returns 0 for "tags" and 1 for "durations". Reordering these strings changes which
   * branch handles which key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "tags",
      "durations",
  )

  private val tagsAdapter: JsonAdapter<List<ThematicTourTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ThematicTourTag::class.java),
          emptySet(), "tags")

  private val durationsAdapter: JsonAdapter<List<Timestamp>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Timestamp::class.java),
          emptySet(), "durations")

  override fun fromJson(reader: JsonReader): ToursFiltersResponse {
    var tags: List<ThematicTourTag>? = null
    var durations: List<Timestamp>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tags = tagsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("tags",
                "tags", reader)
        // The Timestamp list adapter decides how each array element is parsed. This adapter only
        // rejects a null array.
        1 -> durations = durationsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("durations",
                "durations", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object must be fully consumed before the missing-property checks, so that the reader is
    // left after the closing brace.
    reader.endObject()

    return ToursFiltersResponse(
        tags ?: throw Util.missingProperty("tags", "tags", reader),
        durations ?: throw Util.missingProperty("durations", "durations", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ToursFiltersResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    tagsAdapter.toJson(writer, value.tags)
    writer.name("durations")
    durationsAdapter.toJson(writer, value.durations)
    writer.endObject()
  }

  /**
   * 42 is 21 for the prefix, 20 for the type name and 1 for the bracket.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ToursFiltersResponse")
    append(')')
  }
}
