/*
 * Reads and writes UnknownFeaturedItem as a JSON object holding a single kind key, skipping every
 * other key on input and rejecting a null or missing kind.
 */
package eu.oblalix.skanzen.api.entities.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnknownFeaturedItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnknownFeaturedItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("kind")

    private val kindAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "kind")

    override fun fromJson(reader: JsonReader): UnknownFeaturedItem {
        reader.beginObject()

        // kind is required: a JSON null throws unexpectedNull inside the loop, an absent key
        // throws missingProperty after endObject, and with repeated keys the last one wins.
        var kind: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    kind = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
                        reader)
                }
            }
        }
        reader.endObject()
        return UnknownFeaturedItem(
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader)
        )
    }

    /**
     * A null item throws; because kind is non-null, the output always holds exactly one string
     * member.
     */
    override fun toJson(writer: JsonWriter, value_: UnknownFeaturedItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        kindAdapter.toJson(writer, value_.kind)
        writer.endObject()
    }

    /**
     * Capacity 41 is the result length: 21 prefix characters, 19 for the class name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("UnknownFeaturedItem").append(')')
    }
}
