/*
 * Converts LinkPageElement to and from a JSON object with snake_case keys using Moshi. Reading
 * walks the object once. Each key is matched against a fixed name table by index, and its value is
 * handed to an adapter for that type. A bit mask records which optional keys appeared. The mask
 * then chooses between calling the primary constructor directly and calling, through reflection,
 * the constructor that fills in Kotlin defaults for absent keys. That reflective constructor is
 * looked up once and cached. Writing emits every property in a fixed order under the same key
 * names.
 */
package eu.oblalix.skanzen.api.entities

import eu.oblalix.skanzen.api.entities.home.Event
import eu.oblalix.skanzen.api.entities.home.ProgramItem
import app.model.RichText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkPageElementJsonAdapter(moshi: Moshi) : JsonAdapter<LinkPageElement>() {
    /**
     * The position of each name here is the index selectName returns and the when branch in
     * fromJson that handles it, so inserting or reordering a name means renumbering those branches
     * and the mask bits that go with them.
     */
    private val options = JsonReader.Options.of("id", "position", "type", "text_heading", "text_content",
            "mobile_image_url", "page_title", "linked_page_id", "link_kind", "event_id", "program_item_id",
            "news_article_id", "point_of_interest_id", "service_point_of_interest_id", "thematic_tour_id",
            "event", "program_item", "news_article", "point_of_interest", "service_point_of_interest",
            "thematic_tour")

    /**
     * Each adapter is built once from the Moshi instance, and the last argument only names the
     * property in error messages. The Int and String adapters serve several properties, and
     * fromJson rejects their nulls rather than the adapter doing so.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "type")
    private val textHeadingAdapter = moshi.adapter<RichText?>(RichText::class.java, emptySet(), "textHeading")
    /**
     * Shared by all nullable String properties. Together with nullableIntAdapter below it also
     * covers the nullable ids, which use the boxed Int type so that a JSON null can be read.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "textContent")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "linkedPageId")
    private val eventAdapter = moshi.adapter<Event?>(Event::class.java, emptySet(), "event")
    private val programItemAdapter = moshi.adapter<ProgramItem?>(ProgramItem::class.java, emptySet(), "programItem")
    private val newsArticleAdapter = moshi.adapter<NewsArticle?>(NewsArticle::class.java, emptySet(), "newsArticle")
    private val pointOfInterestAdapter = moshi.adapter<POI?>(POI::class.java, emptySet(), "pointOfInterest")
    private val servicePointOfInterestAdapter = moshi.adapter<ServicePOI?>(ServicePOI::class.java, emptySet(), "servicePointOfInterest")
    private val thematicTourAdapter = moshi.adapter<ThematicTour?>(ThematicTour::class.java, emptySet(), "thematicTour")

    /**
     * Cached reflective constructor for the defaults path, and it stays null until the first
     * object that lacks an optional key. Concurrent first calls may each look it up, and whichever
     * one they store is reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<LinkPageElement>? = null

    override fun fromJson(reader: JsonReader): LinkPageElement {
        reader.beginObject()

        // Every bit starts set, and each optional key read clears its own bit, from bit 3 for
        // text_heading up to bit 20 for thematic_tour. A set bit therefore means that key never
        // appeared. Bits 0 to 2 stand for id, position and type and are never cleared.
        var mask = 0xFFFFFFFF.toInt()
        // Required values stay null until read, so their absence can be told apart from their
        // presence and reported after the object ends.
        var id: Int? = null
        var position: Int? = null
        var type: String? = null
        var textHeading: RichText? = null
        var textContent: String? = null
        var mobileImageUrl: String? = null
        var pageTitle: String? = null
        var linkedPageId: Int? = null
        var linkKind: String? = null
        var eventId: Int? = null
        var programItemId: Int? = null
        var newsArticleId: Int? = null
        var pointOfInterestId: Int? = null
        var servicePointOfInterestId: Int? = null
        var thematicTourId: Int? = null
        var event: Event? = null
        var programItem: ProgramItem? = null
        var newsArticle: NewsArticle? = null
        var pointOfInterest: POI? = null
        var servicePointOfInterest: ServicePOI? = null
        var thematicTour: ThematicTour? = null

        // Keys may come in any order. A repeated key overwrites the earlier value and clears the
        // same bit again.
        while (reader.hasNext()) when (reader.selectName(options)) {
            // An explicit JSON null for a required key fails at once, while a missing key fails
            // only after the whole object has been read.
            0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            1 -> position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
            2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
            3 -> {
                textHeading = textHeadingAdapter.fromJson(reader)
                // The bit is cleared even when the value was JSON null, so an explicit null
                // reaches the constructor as null instead of being replaced by the property's
                // default.
                mask = mask and 0xFFFFFFF7.toInt()
            }
            4 -> {
                textContent = nullableStringAdapter.fromJson(reader)
                mask = mask and 0xFFFFFFEF.toInt()
            }
            5 -> {
                mobileImageUrl = nullableStringAdapter.fromJson(reader)
                mask = mask and 0xFFFFFFDF.toInt()
            }
            6 -> {
                pageTitle = nullableStringAdapter.fromJson(reader)
                mask = mask and 0xFFFFFFBF.toInt()
            }
            7 -> {
                linkedPageId = nullableIntAdapter.fromJson(reader)
                mask = mask and 0xFFFFFF7F.toInt()
            }
            8 -> {
                linkKind = nullableStringAdapter.fromJson(reader)
                mask = mask and 0xFFFFFEFF.toInt()
            }
            9 -> {
                eventId = nullableIntAdapter.fromJson(reader)
                mask = mask and 0xFFFFFDFF.toInt()
            }
            10 -> {
                programItemId = nullableIntAdapter.fromJson(reader)
                mask = mask and 0xFFFFFBFF.toInt()
            }
            11 -> {
                newsArticleId = nullableIntAdapter.fromJson(reader)
                mask = mask and 0xFFFFF7FF.toInt()
            }
            12 -> {
                pointOfInterestId = nullableIntAdapter.fromJson(reader)
                mask = mask and 0xFFFFEFFF.toInt()
            }
            13 -> {
                servicePointOfInterestId = nullableIntAdapter.fromJson(reader)
                mask = mask and 0xFFFFDFFF.toInt()
            }
            14 -> {
                thematicTourId = nullableIntAdapter.fromJson(reader)
                mask = mask and 0xFFFFBFFF.toInt()
            }
            15 -> {
                event = eventAdapter.fromJson(reader)
                mask = mask and 0xFFFF7FFF.toInt()
            }
            16 -> {
                programItem = programItemAdapter.fromJson(reader)
                mask = mask and 0xFFFEFFFF.toInt()
            }
            17 -> {
                newsArticle = newsArticleAdapter.fromJson(reader)
                mask = mask and 0xFFFDFFFF.toInt()
            }
            18 -> {
                pointOfInterest = pointOfInterestAdapter.fromJson(reader)
                mask = mask and 0xFFFBFFFF.toInt()
            }
            19 -> {
                servicePointOfInterest = servicePointOfInterestAdapter.fromJson(reader)
                mask = mask and 0xFFF7FFFF.toInt()
            }
            20 -> {
                thematicTour = thematicTourAdapter.fromJson(reader)
                mask = mask and 0xFFEFFFFF.toInt()
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                // Skipping both the name and its value leaves the reader on the next key, so
                // unrecognized keys are ignored instead of stopping the parse.
                reader.skipValue()
            }
        }

        reader.endObject()

        // All optional properties were present, so the primary constructor can be used directly.
        return if (mask == 0xFFE00007.toInt()) {
            // The required-value checks run here in both branches, after endObject, so a missing
            // id is reported even when every optional key was present. For example, an object with
            // only id, position, type and text_heading leaves mask at 0xFFFFFFF7, which differs
            // from 0xFFE00007, so the else branch runs.
            LinkPageElement(id ?: throw Util.missingProperty("id", "id", reader),
                    position ?: throw Util.missingProperty("position", "position", reader),
                    type ?: throw Util.missingProperty("type", "type", reader),
                    textHeading,
                    textContent,
                    mobileImageUrl,
                    pageTitle,
                    linkedPageId,
                    linkKind,
                    eventId,
                    programItemId,
                    newsArticleId,
                    pointOfInterestId,
                    servicePointOfInterestId,
                    thematicTourId,
                    event,
                    programItem,
                    newsArticle,
                    pointOfInterest,
                    servicePointOfInterest,
                    thematicTour)
        } else {
            // Looks up the constructor Kotlin provides for default arguments: the 21 property
            // types, followed by an Int mask and a marker parameter. Primitive int is used for id
            // and position and boxed Int for the nullable ids, to match the declared parameter
            // types. If any type does not match, getDeclaredConstructor throws
            // NoSuchMethodException.
            val localConstructor = constructorRef ?: LinkPageElement::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                    RichText::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Event::class.java,
                    ProgramItem::class.java, NewsArticle::class.java, POI::class.java, ServicePOI::class.java,
                    ThematicTour::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // In the mask passed last, a set bit tells this constructor to use the property's
            // default instead of the value passed. In the text_heading-only example, bit 3 is
            // clear, so textHeading is kept and the other 17 optional properties take their
            // defaults. The trailing null only fills the marker parameter.
            localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
            position ?: throw Util.missingProperty("position", "position", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            textHeading,
            textContent,
            mobileImageUrl,
            pageTitle,
            linkedPageId,
            linkKind,
            eventId,
            programItemId,
            newsArticleId,
            pointOfInterestId,
            servicePointOfInterestId,
            thematicTourId,
            event,
            programItem,
            newsArticle,
            pointOfInterest,
            servicePointOfInterest,
            thematicTour,
            mask, null)
        }
    }

    /**
     * The adapter does not accept null itself: a null value throws, so a caller that may hold null
     * needs the nullSafe wrapper that the message names.
     */
    override fun toJson(writer: JsonWriter, value: LinkPageElement?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all 21 properties in the same order and under the same keys as options. A null
        // property goes through its adapter as JSON null, and whether that entry appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("text_heading")
        textHeadingAdapter.toJson(writer, value.textHeading)
        writer.name("text_content")
        nullableStringAdapter.toJson(writer, value.textContent)
        writer.name("mobile_image_url")
        nullableStringAdapter.toJson(writer, value.mobileImageUrl)
        writer.name("page_title")
        nullableStringAdapter.toJson(writer, value.pageTitle)
        writer.name("linked_page_id")
        nullableIntAdapter.toJson(writer, value.linkedPageId)
        writer.name("link_kind")
        nullableStringAdapter.toJson(writer, value.linkKind)
        writer.name("event_id")
        nullableIntAdapter.toJson(writer, value.eventId)
        writer.name("program_item_id")
        nullableIntAdapter.toJson(writer, value.programItemId)
        writer.name("news_article_id")
        nullableIntAdapter.toJson(writer, value.newsArticleId)
        writer.name("point_of_interest_id")
        nullableIntAdapter.toJson(writer, value.pointOfInterestId)
        writer.name("service_point_of_interest_id")
        nullableIntAdapter.toJson(writer, value.servicePointOfInterestId)
        writer.name("thematic_tour_id")
        nullableIntAdapter.toJson(writer, value.thematicTourId)
        writer.name("event")
        eventAdapter.toJson(writer, value.event)
        writer.name("program_item")
        programItemAdapter.toJson(writer, value.programItem)
        writer.name("news_article")
        newsArticleAdapter.toJson(writer, value.newsArticle)
        writer.name("point_of_interest")
        pointOfInterestAdapter.toJson(writer, value.pointOfInterest)
        writer.name("service_point_of_interest")
        servicePointOfInterestAdapter.toJson(writer, value.servicePointOfInterest)
        writer.name("thematic_tour")
        thematicTourAdapter.toJson(writer, value.thematicTour)
        writer.endObject()
    }

    /**
     * Names the type this adapter handles whenever the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(LinkPageElement)"
    }
}
