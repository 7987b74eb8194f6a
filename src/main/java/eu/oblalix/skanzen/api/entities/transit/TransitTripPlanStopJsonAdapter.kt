/*
 * Reads and writes TransitTripPlanStop as a JSON object with lon and lat, both passing through one
 * shared Double adapter. With no defaulted properties, it needs no bit mask or reflective
 * constructor and builds the object directly on its only return path.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransitTripPlanStopJsonAdapter(moshi: Moshi) : JsonAdapter<TransitTripPlanStop>() {

    private val options: JsonReader.Options = JsonReader.Options.of("lon", "lat")

    private val doubleAdapter: JsonAdapter<Double> = moshi
        .adapter(Double::class.java, emptySet(), "lon")

    override fun toString(): String {
        return "GeneratedJsonAdapter(TransitTripPlanStop)"
    }

    override fun fromJson(reader: JsonReader): TransitTripPlanStop {
        var lon: Double? = null
        var lat: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for either coordinate throws at once; unknown keys are skipped,
                // and a repeated key keeps its last value.
                0 -> lon = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lon", "lon", reader)
                1 -> lat = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lat", "lat", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are positional, lon before lat, matching the declaration order, and an absent
        // key throws missingProperty.
        return TransitTripPlanStop(
            lon ?: throw Util.missingProperty("lon", "lon", reader),
            lat ?: throw Util.missingProperty("lat", "lat", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TransitTripPlanStop?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Output order is lon then lat, as in options.
        writer.beginObject()
        writer.name("lon")
        doubleAdapter.toJson(writer, value_.lon)
        writer.name("lat")
        doubleAdapter.toJson(writer, value_.lat)
        writer.endObject()
    }
}
