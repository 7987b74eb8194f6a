/*
 * Converts TransitTripPlan to and from a JSON object with required "from", "to" and "itineraries"
 * members. Stop objects for both ends go through one shared adapter. The itinerary list goes
 * through a list adapter whose elements use Moshi's TransitTripPlanItinerary adapter. Parsing
 * rejects nulls on read and missing keys after the object closes, and writing emits the three
 * members in the same order.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TransitTripPlanJsonAdapter(moshi: Moshi) : JsonAdapter<TransitTripPlan>() {
    private val options: JsonReader.Options = JsonReader.Options.of("from", "to", "itineraries")

    /**
     * One instance serves both "from" and "to", since both are TransitTripPlanStop.
     */
    private val stopAdapter: JsonAdapter<TransitTripPlanStop> =
        moshi.adapter(TransitTripPlanStop::class.java, emptySet(), "from")

    private val itinerariesAdapter: JsonAdapter<List<TransitTripPlanItinerary>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TransitTripPlanItinerary::class.java),
        emptySet(), "itineraries"
    )

    override fun fromJson(reader: JsonReader): TransitTripPlan {
        var from: TransitTripPlanStop? = null
        var to: TransitTripPlanStop? = null
        var itineraries: List<TransitTripPlanItinerary>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only exact, case-sensitive key matches reach these branches; a key such as
                // "From" is skipped as unknown.
                0 ->
                    from = stopAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "from", "from", reader
                    )
                1 ->
                    to = stopAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "to", "to", reader
                    )
                // An empty JSON array is accepted and yields an empty list; only null or absence
                // fails.
                2 ->
                    itineraries = itinerariesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "itineraries", "itineraries", reader
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null local here can only mean the key was absent, because an explicit null already
        // threw during the loop.
        if (from == null) {
            throw Util.missingProperty("from", "from", reader)
        }
        if (to == null) {
            throw Util.missingProperty("to", "to", reader)
        }
        if (itineraries == null) {
            throw Util.missingProperty("itineraries", "itineraries", reader)
        }
        return TransitTripPlan(
            from = from,
            to = to,
            itineraries = itineraries
        )
    }

    /**
     * Throws rather than writing null; callers that need null output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TransitTripPlan?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        stopAdapter.toJson(writer, value.from)
        writer.name("to")
        stopAdapter.toJson(writer, value.to)
        writer.name("itineraries")
        itinerariesAdapter.toJson(writer, value.itineraries)
        writer.endObject()
    }

    /**
     * 37 matches the string length exactly: 21 for the prefix, 15 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TransitTripPlan").append(')')
    }
}
