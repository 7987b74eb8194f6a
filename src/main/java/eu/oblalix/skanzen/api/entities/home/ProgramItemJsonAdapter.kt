/*
 * Reads and writes ProgramItem as a JSON object with snake_case keys through Moshi. fromJson walks
 * the object once, sends each key by its index in options to a typed adapter, and clears a bit in
 * a mask for every optional key it sees. If all nine optional keys were seen, it calls the
 * constructor directly. Otherwise it calls the reflected default-argument constructor with the
 * mask, which fills each missing ProgramItem property with null. toJson writes all ten keys in the
 * same order as options.
 */
package eu.oblalix.skanzen.api.entities.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.Instant
import java.lang.reflect.Constructor

class ProgramItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProgramItem>() {
    /**
     * selectName returns positions in this list, and each when branch and mask bit in fromJson is
     * tied to one of them; schedule_description sits at index 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
        "short_description", "starts_at", "ends_at", "schedule_description", "root_page_id",
        "image_url", "mobile_image_url", "thumbnail_image_url")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    /**
     * One adapter serves title, shortDescription, scheduleDescription and the three image URLs,
     * and it passes JSON null through as null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Also used for endsAt, because both properties are nullable Instants.
     */
    private val startsAtAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(),
        "startsAt")

    private val rootPageIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "rootPageId")

    @Volatile
    private var constructorCache: Constructor<ProgramItem>? = null

    override fun fromJson(reader: JsonReader): ProgramItem {
        reader.beginObject()

        var id: Int? = null
        var title: String? = null
        var shortDescription: String? = null
        var startsAt: Instant? = null
        var endsAt: Instant? = null
        var scheduleDescription: String? = null
        var rootPageId: Int? = null
        var imageUrl: String? = null
        var mobileImageUrl: String? = null
        var thumbnailImageUrl: String? = null
        // All bits start set. Keys 1 to 9 clear bits 1 to 9 (0x2 to 0x200); id never touches the
        // mask because it has no default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id throws unexpectedNull here, unlike the optional keys,
                    // which store null.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit null. For ProgramItem this changes
                    // nothing you can observe, because every default is also null.
                    mask = mask and (2.inv())
                }
                2 -> {
                    shortDescription = stringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    startsAt = startsAtAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    endsAt = startsAtAdapter.fromJson(reader)
                    mask = mask and (0x10.inv())
                }
                5 -> {
                    scheduleDescription = stringAdapter.fromJson(reader)
                    mask = mask and (0x20.inv())
                }
                6 -> {
                    rootPageId = rootPageIdAdapter.fromJson(reader)
                    mask = mask and (0x40.inv())
                }
                7 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    mask = mask and (0x80.inv())
                }
                8 -> {
                    mobileImageUrl = stringAdapter.fromJson(reader)
                    mask = mask and (0x100.inv())
                }
                9 -> {
                    thumbnailImageUrl = stringAdapter.fromJson(reader)
                    mask = mask and (0x200.inv())
                }
            }
        }
        reader.endObject()
        // All optional properties were present: no defaults needed, use the primary constructor
        if (mask == 0xFFFFFC01.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return ProgramItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                shortDescription = shortDescription,
                startsAt = startsAt,
                endsAt = endsAt,
                scheduleDescription = scheduleDescription,
                rootPageId = rootPageId,
                imageUrl = imageUrl,
                mobileImageUrl = mobileImageUrl,
                thumbnailImageUrl = thumbnailImageUrl
            )
        }

        // The parameter types must mirror the ProgramItem primary constructor in order, then the
        // Int mask and the marker class; any drift appears only at runtime as
        // NoSuchMethodException.
        val localConstructor: Constructor<ProgramItem> = this.constructorCache ?:
        ProgramItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, Instant::class.java,
            Instant::class.java, String::class.java, Int::class.javaObjectType,
            String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorCache = it }
        // id is still checked, so a missing key throws missingProperty; the trailing null is the
        // marker argument.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            shortDescription,
            startsAt,
            endsAt,
            scheduleDescription,
            rootPageId,
            imageUrl,
            mobileImageUrl,
            thumbnailImageUrl,
            mask,
            null
        )
    }

    /**
     * Rejects a null item rather than writing JSON null. Keys follow the options order, and the
     * writer handles null values according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ProgramItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("short_description")
        stringAdapter.toJson(writer, value_.shortDescription)
        writer.name("starts_at")
        startsAtAdapter.toJson(writer, value_.startsAt)
        writer.name("ends_at")
        startsAtAdapter.toJson(writer, value_.endsAt)
        writer.name("schedule_description")
        stringAdapter.toJson(writer, value_.scheduleDescription)
        writer.name("root_page_id")
        rootPageIdAdapter.toJson(writer, value_.rootPageId)
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("mobile_image_url")
        stringAdapter.toJson(writer, value_.mobileImageUrl)
        writer.name("thumbnail_image_url")
        stringAdapter.toJson(writer, value_.thumbnailImageUrl)
        writer.endObject()
    }

    /**
     * Capacity 33 is the result length: 21 prefix characters, 11 for ProgramItem and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ProgramItem").append(')')
    }
}
