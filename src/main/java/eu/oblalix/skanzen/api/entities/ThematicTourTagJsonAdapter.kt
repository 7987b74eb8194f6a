/*
 * Reads and writes ThematicTourTag as JSON with Moshi, mapping the JSON key name to the title
 * property. Only title has a mask bit. A missing or null id throws, and a missing title sends
 * construction through a reflective defaults constructor that is cached after first use.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.model.RichText

class ThematicTourTagJsonAdapter(moshi: Moshi) : JsonAdapter<ThematicTourTag>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name"
    )

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet<Annotation>(), "id"
    )

    private val titleAdapter: JsonAdapter<RichText> = moshi.adapter(
        RichText::class.java, emptySet<Annotation>(), "title"
    )

    @Volatile
    private var constructorRef: Constructor<ThematicTourTag>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ThematicTourTag)"
    }

    override fun fromJson(reader: JsonReader): ThematicTourTag {

        reader.beginObject()

        // Kept nullable so a missing id can be detected after the whole object has been read.
        var id: Int? = null

        var title: RichText? = null

        // a bit stays set for every optional property the JSON leaves out
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id clears no mask bit because it has no default; its presence is checked after
                // endObject.
                0 -> id = idAdapter.fromJson(reader)?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> {
                    title = titleAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                else -> {}
            }
        }

        reader.endObject()

        // every optional property was present: use the primary constructor
        if (mask == -3) {
            // -3 is -1 with only the title bit 0x2 cleared, so this path runs whenever the name
            // key appeared.
            return ThematicTourTag(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
            )
        }

        // the synthetic defaults constructor fills in the missing properties
        val localConstructor: Constructor<ThematicTourTag> = this.constructorRef
            ?: ThematicTourTag::class.java.getDeclaredConstructor(
                Int::class.java,
                RichText::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The mask, still -1 here, tells the constructor to use the title default; the null fills
        // the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ThematicTourTag?) {
        // Throws on a null tag rather than writing null; wrap the adapter with nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        // title is written back under name, the same key that options reads.
        writer.name("name")
        titleAdapter.toJson(writer, value_.title)

        writer.endObject()
    }
}
