/*
 * Converts ToursHighlightsResponse to and from a JSON object with a "tours" array and a
 * "remaining_count" number. Tours are handled by a list adapter and the count by Moshi's adapter
 * for primitive int, both obtained once from the supplied Moshi. fromJson accepts the keys in any
 * order and skips others. It raises an error for a null value immediately, and for an absent key
 * only after the object closes.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.ThematicTour

class ToursHighlightsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ToursHighlightsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "tours",
      "remaining_count",
  )

  private val toursAdapter: JsonAdapter<List<ThematicTour>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ThematicTour::class.java),
          emptySet(), "tours")

  /**
   * The adapter is requested for the primitive int type rather than the boxed Integer type.
   */
  private val remainingCountAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "remainingCount")

  override fun fromJson(reader: JsonReader): ToursHighlightsResponse {
    var tours: List<ThematicTour>? = null
    // The count is held as Int? because null is the only way to mark "not yet seen". Any int,
    // including 0, is a valid count.
    var remainingCount: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tours = toursAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("tours",
                "tours", reader)
        // For example, {"tours":[],"remaining_count":3} yields an empty tour list with a count of
        // 3.
        1 -> remainingCount = remainingCountAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("remainingCount",
                "remaining_count", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return ToursHighlightsResponse(
        tours ?: throw Util.missingProperty("tours", "tours", reader),
        remainingCount ?: throw Util.missingProperty("remainingCount", "remaining_count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ToursHighlightsResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tours")
    toursAdapter.toJson(writer, value.tours)
    writer.name("remaining_count")
    remainingCountAdapter.toJson(writer, value.remainingCount)
    writer.endObject()
  }

  /**
   * 45 is 21 for the prefix, 23 for the type name and 1 for the bracket.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("ToursHighlightsResponse")
    append(')')
  }
}
