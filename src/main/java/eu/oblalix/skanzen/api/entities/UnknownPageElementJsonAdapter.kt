/*
 * Converts UnknownPageElement to and from a JSON object with the keys "id", "position" and "type",
 * using Int and String adapters obtained from the Moshi instance. fromJson accepts the keys in any
 * order and skips keys it does not know, then builds the element once the object is closed. toJson
 * always writes all three keys, in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class UnknownPageElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnknownPageElement>() {
    /**
     * selectName returns the index of the matched key in this list, or -1 if there is no match, so
     * the when branches in fromJson depend on this order: 0 is id, 1 is position, 2 is type.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "position", "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "type")

    public override fun fromJson(reader: JsonReader): UnknownPageElement {
        var id: Int? = null
        var position: Int? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // For an unknown key, both the name and its value are skipped so the reader is
                    // left at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required key throws at once instead of leaving the field
                    // unset. If a key appears twice, the last value wins.
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    position = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
                            "position", reader)
                }
                2 -> {
                    type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so the matching missingProperty throws;
        // for example {"id":1,"type":"x"} fails on position.
        return UnknownPageElement(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            position = position ?: throw Util.missingProperty("position", "position", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: UnknownPageElement?) {
        if (value_ == null) {
            // A null value cannot be written here; wrapping the adapter with nullSafe() handles
            // null before this method is called.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("position")
        this.intAdapter.toJson(writer, value_.position)
        writer.name("type")
        this.stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("UnknownPageElement")
        append(')')
    }
}
