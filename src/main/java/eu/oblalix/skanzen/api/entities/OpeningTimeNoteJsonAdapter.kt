/*
 * Reads and writes OpeningTimeNote as a JSON object with the keys start_date, end_date and note,
 * all required strings. Keys may come in any order and unknown keys are skipped. An explicit null
 * throws inside the loop, while an absent key throws once the object is closed.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OpeningTimeNoteJsonAdapter(moshi: Moshi) : JsonAdapter<OpeningTimeNote>() {

    /**
     * selectName returns 0, 1 or 2 in this order, matching the when branches below.
     */
    private val options = JsonReader.Options.of("start_date", "end_date", "note")
    /**
     * One String adapter reads and writes all three keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "startDate")

    override fun fromJson(reader: JsonReader): OpeningTimeNote {
        var startDate: String? = null
        var endDate: String? = null
        var note: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so both the name and its value
                    // must be skipped to move on.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> startDate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startDate", "start_date", reader)
                1 -> endDate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("endDate", "end_date", reader)
                2 -> note = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("note", "note", reader)
            }
        }
        reader.endObject()

        // For example, a body with only start_date and note throws missingProperty for endDate
        // here.
        return OpeningTimeNote(
            startDate = startDate ?: throw Util.missingProperty("startDate", "start_date", reader),
            endDate = endDate ?: throw Util.missingProperty("endDate", "end_date", reader),
            note = note ?: throw Util.missingProperty("note", "note", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: OpeningTimeNote?) {
        // Null input throws instead of writing JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("start_date"); stringAdapter.toJson(writer, value.startDate)
        writer.name("end_date"); stringAdapter.toJson(writer, value.endDate)
        writer.name("note"); stringAdapter.toJson(writer, value.note)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OpeningTimeNote)"
}
