/*
 * Converts TransitPolyline to and from a JSON object with one required "points" member. The value
 * itself goes to whatever adapter Moshi supplies for EncodedPolyline. Reading and writing share
 * the same options table and delegate adapter, both built once in the constructor.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.model.EncodedPolyline

class TransitPolylineJsonAdapter(moshi: Moshi) : JsonAdapter<TransitPolyline>() {
    private val options: JsonReader.Options = JsonReader.Options.of("points")

    private val pointsAdapter: JsonAdapter<EncodedPolyline> =
        moshi.adapter(EncodedPolyline::class.java, emptySet(), "points")

    override fun fromJson(reader: JsonReader): TransitPolyline {
        var points: EncodedPolyline? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "points" and -1 for any other key. A repeated "points" key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 ->
                    points = pointsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "points", "points", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Null here means the key never appeared, because an explicit JSON null already threw
        // above. For example, {} fails with a missing-property error after the object is consumed.
        if (points == null) {
            throw Util.missingProperty("points", "points", reader)
        }
        return TransitPolyline(points)
    }

    override fun toJson(writer: JsonWriter, value: TransitPolyline?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("points")
        pointsAdapter.toJson(writer, value.points)
        writer.endObject()
    }

    /**
     * Capacity 37 is the exact string length: 21 for the prefix, 15 for the type name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TransitPolyline").append(')')
    }
}
