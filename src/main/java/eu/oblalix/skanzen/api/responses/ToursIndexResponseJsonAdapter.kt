/*
 * Converts ToursIndexResponse to and from a JSON object with a single "tours" array. The tour list
 * adapter is looked up from Moshi once, when the adapter is built. fromJson skips unrelated keys
 * and keeps the last "tours" value if the key repeats. It throws for a null value or an absent
 * key.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.ThematicTour

class ToursIndexResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ToursIndexResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "tours",
  )

  private val toursAdapter: JsonAdapter<List<ThematicTour>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ThematicTour::class.java),
          emptySet(), "tours")

  override fun fromJson(reader: JsonReader): ToursIndexResponse {
    var tours: List<ThematicTour>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tours = toursAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("tours",
                "tours", reader)
        -1 -> {
          // Both skip calls are needed: selectName does not consume a name that it fails to match.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return ToursIndexResponse(
        tours ?: throw Util.missingProperty("tours", "tours", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ToursIndexResponse?) {
    // This adapter never writes JSON null itself. Wrapping it with nullSafe() adds that behaviour.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tours")
    toursAdapter.toJson(writer, value.tours)
    writer.endObject()
  }

  /**
   * 40 is 21 for the prefix, 18 for the type name and 1 for the bracket.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("ToursIndexResponse")
    append(')')
  }
}
