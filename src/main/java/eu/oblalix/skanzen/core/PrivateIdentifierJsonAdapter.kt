/*
 * Converts PrivateIdentifier to and from a JSON object with Moshi. Two delegate adapters, fetched
 * once from the Moshi instance at construction, handle the int and string values. fromJson matches
 * each key against a fixed option list and collects values in local nullables. It builds the
 * object only after the whole JSON object is read. toJson writes both fields in a fixed order and
 * rejects a null value.
 */
package eu.oblalix.skanzen.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrivateIdentifierJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrivateIdentifier>() {

    // JSON names, in the order matched by selectName
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("event_id", "identifier"))

    /**
     * The last argument is the property name that Moshi uses in its error messages.
     */
    private val eventIdAdapter: JsonAdapter<Int> = moshi.adapter(

        Int::class.javaPrimitiveType,
        emptySet(),

        "eventId"
    )

    private val identifierAdapter: JsonAdapter<String> = moshi.adapter(

        String::class.java,
        emptySet(),

        "identifier"
    )

    override fun toString(): String {
        // Capacity 39 is the exact length of the result, GeneratedJsonAdapter(PrivateIdentifier):
        // 20 + 1 + 17 + 1.
        return StringBuilder(39).
        append("")
            .append("GeneratedJsonAdapter").
            append("(").
            append("PrivateIdentifier")
            .append(")")
            .toString()
    }



    override fun fromJson(reader: JsonReader): PrivateIdentifier {
        var eventId: Int? = null
        var identifier: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 if the key is not listed; a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {

                0 -> {
                    // A key that is present but holds JSON null fails here, while an absent key
                    // fails only after the object is closed.
                    eventId = eventIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(

                        "eventId", "event_id", reader
                    )
                }

                1 -> {
                    identifier = identifierAdapter.fromJson(reader) ?: throw Util.unexpectedNull(

                        "identifier", "identifier", reader
                    )
                }

                // unknown name: skip it together with its value
                -1 -> {
                    // selectName leaves an unmatched name unread, so skipName must run before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }

                else -> {}
            }
        }
        reader.endObject()
        // For example, {"event_id":1} passes the loop but fails here because identifier was never
        // set.
        return PrivateIdentifier(

            eventId = eventId ?: throw Util.missingProperty(
                "eventId", "event_id", reader
            ),
            identifier = identifier ?: throw Util.missingProperty(
                "identifier", "identifier", reader
            )

        )
    }



    override fun toJson(writer: JsonWriter, value: PrivateIdentifier?) {
        // Nullable values need a nullSafe wrapper around this adapter, which never writes JSON
        // null itself.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("event_id")
        eventIdAdapter.toJson(writer, value.eventId)

        writer.name("identifier")

        identifierAdapter.toJson(writer, value.identifier)

        writer.endObject()
    }
}
