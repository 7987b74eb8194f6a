/*
 * Converts NewsArticle objects to and from JSON objects with snake_case keys, using one Moshi
 * sub-adapter per value type. Reading walks the keys once and records in a bit mask which optional
 * keys appeared. It then builds the article in one of two ways: through the primary constructor
 * when every optional key was present, or through a reflectively looked-up constructor that takes
 * the mask and fills in defaults for the absent ones. Writing emits all ten keys in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.Instant
import java.lang.reflect.Constructor

/**
 * Moshi adaptér pre [NewsArticle].
 */
class NewsArticleJsonAdapter(moshi: Moshi) : JsonAdapter<NewsArticle>() {

    /**
     * selectName returns each name's position in this list, so the numbered when branches in
     * fromJson depend on this order and must be renumbered if it changes.
     */
    private val options = JsonReader.Options.of(
        "id",
        "title",
        "short_description",
        "root_page_id",
        "show_localization_warning",
        "image_url",
        "mobile_image_url",
        "thumbnail_image_url",
        "created_at",
        "is_date_hidden",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * This one String? adapter serves title, short_description and the three image URL keys, so
     * each of them accepts JSON null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "rootPageId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "showLocalizationWarning")
    private val createdAtAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(), "createdAt")
    private val isDateHiddenAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDateHidden")

    /**
     * Caches the defaults-filling constructor after its first reflective lookup. Two threads
     * arriving at once may each look it up and store it, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<NewsArticle>? = null

    override fun fromJson(reader: JsonReader): NewsArticle {
        // Starts with all 32 bits set, and each optional key that is read clears bit n for options
        // index n (1 to 9), so a bit still set means "use the default for this parameter". Bit 0
        // belongs to id, which is required and never cleared.
        var mask = -1
        var id: Int? = null
        var title: String? = null
        var shortDescription: String? = null
        var rootPageId: Int? = null
        // When show_localization_warning is absent its bit stays set, and the constructor default
        // replaces this false.
        var showLocalizationWarning = false
        var imageUrl: String? = null
        var mobileImageUrl: String? = null
        var thumbnailImageUrl: String? = null
        var createdAt: Instant? = null
        var isDateHidden: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 without consuming its name, which is why that branch skips
            // the name and then its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id has no mask bit because it has no default. An explicit null throws here, and
                // a missing key is caught after the loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    // A repeated key overwrites the earlier value, and clearing a bit that is
                    // already cleared changes nothing.
                    mask = mask and 0xfffffffd.toInt() // clear bit 1 (title)
                }
                2 -> {
                    shortDescription = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt() // clear bit 2 (short_description)
                }
                3 -> {
                    rootPageId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt() // clear bit 3 (root_page_id)
                }
                4 -> {
                    // This Boolean is non-null, so an explicit JSON null is rejected rather than
                    // stored.
                    showLocalizationWarning = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showLocalizationWarning", "show_localization_warning", reader)
                    mask = mask and 0xffffffef.toInt() // clear bit 4
                }
                5 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt() // clear bit 5
                }
                6 -> {
                    mobileImageUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt() // clear bit 6
                }
                7 -> {
                    thumbnailImageUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt() // clear bit 7
                }
                8 -> {
                    createdAt = createdAtAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt() // clear bit 8
                }
                9 -> {
                    isDateHidden = isDateHiddenAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt() // clear bit 9
                }
            }
        }
        reader.endObject()

        // Ak boli v JSON-e všetky polia s predvolenou hodnotou (bity 1–9 vynulované,
        // -1023 = 0xFFFFFC01), volaj priamo primárny konštruktor.
        if (mask == -1023) {
            // A missing id still throws on this path, because the mask check covers only bits 1 to
            // 9.
            return NewsArticle(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                shortDescription = shortDescription,
                rootPageId = rootPageId,
                showLocalizationWarning = showLocalizationWarning,
                imageUrl = imageUrl,
                mobileImageUrl = mobileImageUrl,
                thumbnailImageUrl = thumbnailImageUrl,
                createdAt = createdAt,
                isDateHidden = isDateHidden,
            )
        }

        // Ak niektoré polia chýbali v JSON-e (bity stále 1), volaj $default
        // konštruktor — ten doplní predvolené hodnoty z primárneho konštruktora.
        val ctor = constructorRef
            ?: NewsArticle::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,      // id
                String::class.java,                // title
                String::class.java,                // shortDescription
                Int::class.javaObjectType,         // rootPageId
                Boolean::class.javaPrimitiveType,  // showLocalizationWarning
                String::class.java,                // imageUrl
                String::class.java,                // mobileImageUrl
                String::class.java,                // thumbnailImageUrl
                Instant::class.java,              // createdAt
                Boolean::class.javaObjectType,     // isDateHidden
                Int::class.javaPrimitiveType,      // $default mask
                Util.DEFAULT_CONSTRUCTOR_MARKER    // sentinel
            ).also { constructorRef = it }

        // Arguments follow the parameter list looked up above: the ten values, then the mask, then
        // null for the marker. For a body with only id and title, mask is 0xFFFFFFFD, so bits 2 to
        // 9 stay set and the constructor uses defaults for shortDescription through isDateHidden
        // instead of the passed nulls and false.
        return ctor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            shortDescription,
            rootPageId,
            showLocalizationWarning,
            imageUrl,
            mobileImageUrl,
            thumbnailImageUrl,
            createdAt,
            isDateHidden,
            mask,
            null
        )
    }

    /**
     * Every key is written even when its value is null. Whether such name/null pairs actually
     * appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: NewsArticle?) {
        // Null input throws instead of producing JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value.id)
        writer.name("title"); stringAdapter.toJson(writer, value.title)
        writer.name("short_description"); stringAdapter.toJson(writer, value.shortDescription)
        writer.name("root_page_id"); nullableIntAdapter.toJson(writer, value.rootPageId)
        writer.name("show_localization_warning"); booleanAdapter.toJson(writer, value.showLocalizationWarning)
        writer.name("image_url"); stringAdapter.toJson(writer, value.imageUrl)
        writer.name("mobile_image_url"); stringAdapter.toJson(writer, value.mobileImageUrl)
        writer.name("thumbnail_image_url"); stringAdapter.toJson(writer, value.thumbnailImageUrl)
        writer.name("created_at"); createdAtAdapter.toJson(writer, value.createdAt)
        writer.name("is_date_hidden"); isDateHiddenAdapter.toJson(writer, value.isDateHidden)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NewsArticle)"
}
