/*
 * Converts Event objects to and from JSON objects with snake_case keys through Moshi. fromJson
 * reads keys in any order, matches each one to its index in options, and hands the value to the
 * typed adapter held in a field. Meanwhile a bit mask records which optional keys appeared. When
 * every optional key appeared, it calls the primary constructor directly; otherwise it calls
 * Kotlin's default-argument constructor by reflection, passing the mask so that absent properties
 * take their declared defaults. toJson writes all eleven keys in a fixed order, and the reflected
 * constructor is looked up once and then cached.
 */
package eu.oblalix.skanzen.api.entities.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.Instant
import java.lang.reflect.Constructor

class EventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Event>() {
    /**
     * selectName returns positions in this list, and each when branch and mask bit in fromJson is
     * tied to one of them, so inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
        "short_description", "starts_at", "ends_at", "root_page_id", "is_private", "identifier",
        "image_url", "mobile_image_url", "thumbnail_image_url")

    /**
     * id is the one required property: a JSON null read through this adapter makes fromJson throw
     * unexpectedNull, and an absent key makes it throw missingProperty.
     */
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    /**
     * Shared by all six string properties; it accepts JSON null and stores it as a null value,
     * which still counts as present in the mask.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * endsAt reuses this adapter because it has the same Instant type.
     */
    private val startsAtAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(),
        "startsAt")

    private val rootPageIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "rootPageId")

    private val isPrivateAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isPrivate")

    @Volatile
    private var constructorCache: Constructor<Event>? = null

    override fun fromJson(reader: JsonReader): Event {
        reader.beginObject()

        var id: Int? = null
        var title: String? = null
        var shortDescription: String? = null
        var startsAt: Instant? = null
        var endsAt: Instant? = null
        var rootPageId: Int? = null
        var isPrivate: Boolean? = null
        var identifier: String? = null
        var imageUrl: String? = null
        var mobileImageUrl: String? = null
        var thumbnailImageUrl: String? = null
        // Starts with every bit set. Each optional key that is read clears its own bit, from bit 1
        // for title up to bit 10 for thumbnail_image_url, while bit 0, belonging to id, is never
        // cleared. A bit still set tells the default-argument constructor to use that parameter's
        // default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // overrides the declared default while an absent key keeps it; a repeated key
                    // overwrites the earlier value.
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
                    rootPageId = rootPageIdAdapter.fromJson(reader)
                    mask = mask and (0x20.inv())
                }
                6 -> {
                    isPrivate = isPrivateAdapter.fromJson(reader)
                    mask = mask and (0x40.inv())
                }
                7 -> {
                    identifier = stringAdapter.fromJson(reader)
                    mask = mask and (0x80.inv())
                }
                8 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    mask = mask and (0x100.inv())
                }
                9 -> {
                    mobileImageUrl = stringAdapter.fromJson(reader)
                    mask = mask and (0x200.inv())
                }
                10 -> {
                    thumbnailImageUrl = stringAdapter.fromJson(reader)
                    mask = mask and (0x400.inv())
                }
            }
        }
        reader.endObject()
        // All optional properties were present: no defaults needed, use the primary constructor
        if (mask == 0xFFFFF801.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Event(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                shortDescription = shortDescription,
                startsAt = startsAt,
                endsAt = endsAt,
                rootPageId = rootPageId,
                isPrivate = isPrivate,
                identifier = identifier,
                imageUrl = imageUrl,
                mobileImageUrl = mobileImageUrl,
                thumbnailImageUrl = thumbnailImageUrl
            )
        }

        // The parameter list must match Event's constructor in order and type, followed by the Int
        // mask and the marker class; a mismatch surfaces only at runtime as NoSuchMethodException.
        val localConstructor: Constructor<Event> = this.constructorCache ?:
        Event::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
            String::class.java, Instant::class.java, Instant::class.java,
            Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorCache = it }
        // Absent optional values are passed as null placeholders, which the constructor replaces
        // with defaults for each set mask bit, and the trailing null fills the marker parameter.
        // id is checked here too, so a missing id fails on both paths.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            shortDescription,
            startsAt,
            endsAt,
            rootPageId,
            isPrivate,
            identifier,
            imageUrl,
            mobileImageUrl,
            thumbnailImageUrl,
            mask,
            null
        )
    }

    /**
     * Throws instead of writing null for a null Event. Every key is written even when its value is
     * null; whether null members actually appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Event?) {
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
        writer.name("root_page_id")
        rootPageIdAdapter.toJson(writer, value_.rootPageId)
        writer.name("is_private")
        isPrivateAdapter.toJson(writer, value_.isPrivate)
        writer.name("identifier")
        stringAdapter.toJson(writer, value_.identifier)
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("mobile_image_url")
        stringAdapter.toJson(writer, value_.mobileImageUrl)
        writer.name("thumbnail_image_url")
        stringAdapter.toJson(writer, value_.thumbnailImageUrl)
        writer.endObject()
    }

    /**
     * Capacity 27 is the exact length of the result: 21 characters of prefix, 5 for Event and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Event").append(')')
    }
}
