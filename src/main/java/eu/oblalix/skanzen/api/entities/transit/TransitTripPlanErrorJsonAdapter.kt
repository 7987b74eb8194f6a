/*
 * Reads an error object by consuming and discarding every member, then returns a fresh empty
 * TransitTripPlanError. Writing emits an empty object, and a null value cannot be written
 * directly.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TransitTripPlanErrorJsonAdapter(moshi: Moshi) : JsonAdapter<TransitTripPlanError>() {
    /**
     * No names are registered, so selectName returns -1 for each key and every member is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): TransitTripPlanError {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TransitTripPlanError()
    }

    override fun toJson(writer: JsonWriter, value: TransitTripPlanError?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    /**
     * 42 is the exact length of the resulting string: 21 for the prefix, 20 for the type name and
     * 1 for the parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TransitTripPlanError").append(')')
    }
}
