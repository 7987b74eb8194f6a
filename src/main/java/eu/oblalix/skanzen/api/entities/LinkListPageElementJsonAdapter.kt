/*
 * Converts LinkListPageElement to and from JSON objects with snake_case keys through Moshi.
 * fromJson matches each key by its index in a fixed options table, passes the value to a per-type
 * delegate adapter, and records in a bit mask which optional fields appeared. When all four
 * optional fields are present, it calls the primary constructor. Otherwise it reflectively calls
 * the constructor that fills in Kotlin default values, and caches that constructor in a volatile
 * field after the first lookup. toJson writes all eight keys in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.model.RichText

class LinkListPageElementJsonAdapter(moshi: Moshi) : JsonAdapter<LinkListPageElement>() {
    /**
     * Key order matters: selectName returns the index into this list, and the when branches in
     * fromJson match on those indices, 0 to 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "position",
        "type",
        "text_heading",
        "text_content",
        "mobile_image_url",
        "page_title",
        "link_page_elements",
    )
    /**
     * Shared by both id and position.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "id",
    )
    private val typeAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "type",
    )
    private val textHeadingAdapter: JsonAdapter<RichText?> = moshi.adapter<RichText?>(
        RichText::class.java,
        emptySet(),
        "textHeading",
    )
    /**
     * One nullable string adapter serves text_content, mobile_image_url and page_title.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "textContent",
    )
    private val linkPageElementsAdapter: JsonAdapter<List<LinkPageElement>> = moshi.adapter<List<LinkPageElement>>(
        Types.newParameterizedType(
            List::class.java,
            LinkPageElement::class.java,
        ),
        emptySet(),
        "linkPageElements",
    )
    /**
     * Volatile, so a constructor found by one thread is visible to the others. Two concurrent
     * first calls may both look it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorCache: Constructor<LinkListPageElement>? = null
    override fun toString(): String {
        var result = "GeneratedJsonAdapter("
        result += "LinkListPageElement"
        result += ')'
        return result
    }
    override fun fromJson(reader: JsonReader): LinkListPageElement {
        reader.beginObject()
        // Starts with every bit set. Bits 3 to 6 match the constructor parameters textHeading
        // through pageTitle, and a cleared bit means that value came from JSON and must not be
        // defaulted.
        var bitMask: Int = -1
        var id: Int? = null
        var position: Int? = null
        var type: String? = null
        var textHeading: RichText? = null
        var textContent: String? = null
        var mobileImageUrl: String? = null
        var pageTitle: String? = null
        var linkPageElements: List<LinkPageElement>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // input never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Required fields reject an explicit JSON null here, while an absent key is
                    // caught later by missingProperty. A repeated key overwrites the earlier
                    // value.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader,
                    )
                }
                1 -> {
                    position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "position",
                        "position",
                        reader,
                    )
                }
                2 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader,
                    )
                }
                3 -> {
                    textHeading = textHeadingAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null is
                    // passed on as null rather than replaced by the default.
                    bitMask = bitMask and 0x08.inv()
                }
                4 -> {
                    textContent = stringAdapter.fromJson(reader)
                    bitMask = bitMask and 0x10.inv()
                }
                5 -> {
                    mobileImageUrl = stringAdapter.fromJson(reader)
                    bitMask = bitMask and 0x20.inv()
                }
                6 -> {
                    pageTitle = stringAdapter.fromJson(reader)
                    bitMask = bitMask and 0x40.inv()
                }
                7 -> {
                    linkPageElements = linkPageElementsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "linkPageElements",
                        "link_page_elements",
                        reader,
                    )
                }
                else -> { }
            }
        }
        reader.endObject()
        // 0xffffff87 has every bit set except 0x78, so it matches only when bits 3 to 6 are all
        // cleared. Example: if only text_heading is present, the mask is -1 and not 0x08, which
        // gives 0xfffffff7. That differs, so bits 0x10, 0x20 and 0x40 stay set, and the reflective
        // branch defaults textContent, mobileImageUrl and pageTitle.
        if (bitMask == 0xffffff87.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            id ?: throw Util.missingProperty("id", "id", reader)
            // These checks throw if a required key never appeared, and they also narrow the values
            // to non-null for the call below.
            position ?: throw Util.missingProperty("position", "position", reader)
            type ?: throw Util.missingProperty("type", "type", reader)
            linkPageElements ?: throw Util.missingProperty("linkPageElements", "link_page_elements", reader)
            return LinkListPageElement(
                id = id,
                position = position,
                type = type,
                textHeading = textHeading,
                textContent = textContent,
                mobileImageUrl = mobileImageUrl,
                pageTitle = pageTitle,
                linkPageElements = linkPageElements,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            var localConstructor: Constructor<LinkListPageElement>? = this.constructorCache
            if (localConstructor == null) {
                // The list must mirror the primary constructor's parameters, followed by an Int
                // mask and the marker type, which is how Kotlin lays out the constructor that
                // applies defaults. Any mismatch makes getDeclaredConstructor throw
                // NoSuchMethodException.
                val constructorParameterTypes: Array<Class<*>> = listOf(
                    Int::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!,
                    String::class.java,
                    RichText::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER!!,
                ).toTypedArray()
                localConstructor = LinkListPageElement::class.java.getDeclaredConstructor(*constructorParameterTypes)
                    .also {
                        this.constructorCache = it
                    }
            }
            // Passes the mask so the constructor substitutes defaults wherever a bit is set, and
            // null for the marker parameter. Required fields are checked inline in argument order.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                position ?: throw Util.missingProperty("position", "position", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                textHeading,
                textContent,
                mobileImageUrl,
                pageTitle,
                linkPageElements ?: throw Util.missingProperty("linkPageElements", "link_page_elements", reader),
                bitMask,
                null,
            )
        }
    }
    override fun toJson(writer: JsonWriter, value_: LinkListPageElement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including the four nullable ones, in the same order as the options
        // table. Whether null values appear in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("position")
        intAdapter.toJson(writer, value_.position)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("text_heading")
        textHeadingAdapter.toJson(writer, value_.textHeading)
        writer.name("text_content")
        stringAdapter.toJson(writer, value_.textContent)
        writer.name("mobile_image_url")
        stringAdapter.toJson(writer, value_.mobileImageUrl)
        writer.name("page_title")
        stringAdapter.toJson(writer, value_.pageTitle)
        writer.name("link_page_elements")
        linkPageElementsAdapter.toJson(writer, value_.linkPageElements)
        writer.endObject()
    }
}
