/*
 * Reads and writes OpeningTime as a JSON object with the keys date, weekday and value, all three
 * required and non-null. Reading accepts the keys in any order, skips unknown ones and checks for
 * absent keys only after the object closes. Writing emits the three keys in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OpeningTimeJsonAdapter(moshi: Moshi) : JsonAdapter<OpeningTime>() {

    /**
     * selectName returns 0, 1 or 2 following this order, which must match the when branches.
     */
    private val options = JsonReader.Options.of("date", "weekday", "value")
    /**
     * This adapter is shared by both the date and value keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "date")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "weekday")

    override fun fromJson(reader: JsonReader): OpeningTime {
        var date: String? = null
        var weekday: Int? = null
        var value: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key returns -1 without consuming its name, so both the name and its value
            // are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> date = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("date", "date", reader)
                1 -> weekday = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("weekday", "weekday", reader)
                2 -> value = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("value__", "value", reader)
            }
        }
        reader.endObject()

        // A key that never appeared leaves its variable null and throws missingProperty here. This
        // is separate from the unexpectedNull error raised inside the loop for an explicit null.
        return OpeningTime(
            date = date ?: throw Util.missingProperty("date", "date", reader),
            weekday = weekday ?: throw Util.missingProperty("weekday", "weekday", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: OpeningTime?) {
        // Null input throws instead of writing JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("date"); stringAdapter.toJson(writer, value.date)
        writer.name("weekday"); intAdapter.toJson(writer, value.weekday)
        writer.name("value"); stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OpeningTime)"
}
