/*
 * Maps ThematicTourPOI to and from JSON for Moshi. fromJson reads keys in any order and throws
 * when the required id or position is absent or null. It tracks the optional title, description
 * and point_of_interest in a bit mask, which chooses between the plain constructor and a lazily
 * cached defaults constructor. toJson writes all five keys in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.model.RichText

class ThematicTourPOIJsonAdapter(moshi: Moshi) : JsonAdapter<ThematicTourPOI>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "description", "position", "point_of_interest"
    )

    /**
     * Serves both id and position, since both are plain Int values.
     */
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(
       Int::class.java, emptySet<Annotation>(), "id"
    )

    private val titleAdapter: JsonAdapter<RichText> = moshi.adapter(
        RichText::class.java, emptySet<Annotation>(), "title"
    )

    private val descriptionAdapter : JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet<Annotation>(), "description"
    )

    private val poiAdapter: JsonAdapter<POI?> = moshi.adapter(
        POI::class.java, emptySet<Annotation>(), "poi"
    )

    @Volatile
    private var constructorRef: Constructor<ThematicTourPOI>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ThematicTourPOI)"
    }

    override fun fromJson(reader: JsonReader): ThematicTourPOI {

        reader.beginObject()

        // Nullable so that an absent key can be told apart from a value of 0 once the object ends.
        var id: Int? = null
        var title: RichText? = null
        var description: String? = null
        var position: Int? = null
        var poi: POI? = null

        // a bit stays set for every optional property the JSON leaves out
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id and position leave the mask unchanged: they have no default and are checked
                // for presence after endObject instead.
                0 -> id = idAdapter.fromJson(reader)?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> {
                    title = titleAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    description = descriptionAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> position = idAdapter.fromJson(reader)?: throw Util.unexpectedNull(
                    "position",
                    "position",
                    reader
                )
                4 -> {
                    poi = poiAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                else -> {}
            }
        }

        reader.endObject()

        // every optional property was present: use the primary constructor
        if (mask == -23) {
            // -23 is ~0x16, that is -1 with only the title (0x2), description (0x4) and poi (0x10)
            // bits cleared. Without description, the mask ends at -19 and the reflective path
            // below runs.
            return ThematicTourPOI(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                description = description,
                position = position?: throw Util.missingProperty("position", "position", reader),
                poi = poi
            )
        }

        // the synthetic defaults constructor fills in the missing properties
        val localConstructor: Constructor<ThematicTourPOI> = this.constructorRef
            ?: ThematicTourPOI::class.java.getDeclaredConstructor(
                Int::class.java,
                RichText::class.java,
                String::class.java,
                Int::class.java,
                POI::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The mask tells the defaults constructor which optional parameters to replace. id and
        // position are still required and throw here, as in the branch above.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            description,
            position ?: throw Util.missingProperty("position", "position", reader),
            poi,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ThematicTourPOI?) {
        // Null values are rejected; use nullSafe() when null output is wanted.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        writer.name("title")
        titleAdapter.toJson(writer, value_.title)

        writer.name("description")
        descriptionAdapter.toJson(writer, value_.description)

        writer.name("position")
        idAdapter.toJson(writer, value_.position)

        writer.name("point_of_interest")
        poiAdapter.toJson(writer, value_.poi)

        writer.endObject()
    }
}
