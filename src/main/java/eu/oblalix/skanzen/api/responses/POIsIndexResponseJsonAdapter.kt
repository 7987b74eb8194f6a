/*
 * Reads and writes POIsIndexResponse as a JSON object with two array properties. Element decoding
 * is delegated to the list adapters that the constructor obtains from Moshi. fromJson loops until
 * the object ends and stores each recognised value in a nullable local. A missing property is
 * reported only after endObject, so the reader's position in an error points past the object.
 * toJson expects a non-null value and emits "pois" before "service_pois".
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ServicePOI

class POIsIndexResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<POIsIndexResponse>() {
  /**
   * Matching is exact and case-sensitive. Index 0 fills pois and index 1 fills servicePois.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "pois",
      "service_pois",
  )

  private val poisAdapter: JsonAdapter<List<POI>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, POI::class.java),
          emptySet(), "pois")

  private val servicePoisAdapter: JsonAdapter<List<ServicePOI>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ServicePOI::class.java),
          emptySet(), "servicePois")

  override fun fromJson(reader: JsonReader): POIsIndexResponse {
    var pois: List<POI>? = null
    var servicePois: List<ServicePOI>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "pois" occurs twice, the second array replaces the first, and no error is raised.
        0 -> pois = poisAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("pois",
                "pois", reader)
        1 -> servicePois = servicePoisAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("servicePois",
                "service_pois", reader)
        -1 -> {
          // Unknown keys are tolerated, so new server fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return POIsIndexResponse(
        pois ?: throw Util.missingProperty("pois", "pois", reader),
        servicePois ?: throw Util.missingProperty("servicePois", "service_pois", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: POIsIndexResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pois")
    poisAdapter.toJson(writer, value.pois)
    writer.name("service_pois")
    servicePoisAdapter.toJson(writer, value.servicePois)
    writer.endObject()
  }

  /**
   * The capacity of 39 is 21 for the prefix, 17 for the type name and 1 for the bracket.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("POIsIndexResponse")
    append(')')
  }
}
