/*
 * Converts ThematicTour objects to and from JSON with Moshi, using the snake_case keys listed in
 * options. Reading walks the object once, hands each known key to a typed sub-adapter and skips
 * unknown keys. Each key seen also clears one bit of a mask, and the mask then chooses between the
 * plain constructor and a reflective defaults constructor that is cached after first use. Writing
 * emits all eleven keys in the same order as options. The sub-adapters are resolved once from the
 * given Moshi instance, and several fields share one adapter.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.model.EncodedPolyline
import app.model.RichText
import app.model.Timestamp

class ThematicTourJsonAdapter(moshi: Moshi) : JsonAdapter<ThematicTour>() {

    /**
     * The index of a key in this list is what selectName returns, and it decides which mask bit
     * the key clears: index n clears bit 1 shl n, so root_page_id at index 10 clears 0x400.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "description",
        "duration",
        "polyline",
        "image_url",
        "mobile_image_url",
        "thumbnail_image_url",
        "distance",
        "thematic_tour_point_of_interests",
        "root_page_id"
    )

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet<Annotation>(), "id"
    )

    private val titleAdapter: JsonAdapter<RichText> = moshi.adapter(
        RichText::class.java, emptySet<Annotation>(), "title"
    )

    /**
     * Also used for image_url, mobile_image_url and thumbnail_image_url, in both fromJson and
     * toJson.
     */
    private val descriptionAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet<Annotation>(), "description"
    )

    private val durationAdapter: JsonAdapter<Timestamp> = moshi.adapter(
        Timestamp::class.java, emptySet<Annotation>(), "duration"
    )

    private val polylineAdapter: JsonAdapter<EncodedPolyline> = moshi.adapter(
        EncodedPolyline::class.java, emptySet<Annotation>(), "polyline"
    )

    /**
     * Built from the boxed Integer type so the value can be null; root_page_id reuses this
     * adapter.
     */
    private val distanceAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet<Annotation>(), "distance"
    )

    private val poisAdapter: JsonAdapter<List<ThematicTourPOI>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ThematicTourPOI::class.java),
        emptySet<Annotation>(),
        "tourPOIs"
    )

    /**
     * Set by the first read that needs the defaults constructor. If two threads race, both look up
     * the same constructor, so either write is fine.
     */
    @Volatile
    private var constructorRef: Constructor<ThematicTour>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ThematicTour)"
    }

    override fun fromJson(reader: JsonReader): ThematicTour {
        // Starts at 0 rather than null because it goes straight into a primitive Int parameter on
        // both constructor paths.
        var id: Int = 0
        reader.beginObject()

        // a bit stays set for every property the JSON leaves out
        var mask = -1

        var title: RichText? = null
        var description: String? = null
        var duration: Timestamp? = null
        var polyline: EncodedPolyline? = null
        var imageUrl: String? = null
        var mobileImageUrl: String? = null
        var thumbnailImageUrl: String? = null
        var distance: Int? = null
        var tourPOIs: List<ThematicTourPOI>? = null
        var rootPageId: Int? = null

        // Keys may arrive in any order. A key repeated in the JSON overwrites the earlier value
        // and clears the same bit again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their value so the reader stays on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Unlike the other branches, which store whatever their sub-adapter returns, a
                    // JSON null here throws an exception naming the property.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    title = titleAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    description = descriptionAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    duration = durationAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    polyline = polylineAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    imageUrl = descriptionAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    mobileImageUrl = descriptionAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    thumbnailImageUrl = descriptionAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    distance = distanceAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    tourPOIs = poisAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    rootPageId = distanceAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                else -> {}
            }
        }

        reader.endObject()

        // every property was present: use the primary constructor
        if (mask == -2048) {
            // -2048 is -1 with its low eleven bits cleared (~0x7FF), so this path runs only when
            // all eleven keys appeared. If only distance is missing, bit 0x100 stays set, the mask
            // ends at -1792, and the reflective path below is used.
            return ThematicTour(
                id = id,
                title = title,
                description = description,
                duration = duration,
                polyline = polyline,
                imageUrl = imageUrl,
                mobileImageUrl = mobileImageUrl,
                thumbnailImageUrl = thumbnailImageUrl,
                distance = distance,
                tourPOIs = tourPOIs,
                rootPageId = rootPageId
            )
        }

        // the synthetic defaults constructor fills in the missing properties
        val localConstructor: Constructor<ThematicTour> = this.constructorRef
            ?: ThematicTour::class.java.getDeclaredConstructor(
                Int::class.java,
                RichText::class.java,
                String::class.java,
                Timestamp::class.java,
                EncodedPolyline::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                List::class.java,
                Int::class.javaObjectType,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The arguments follow the declared parameter types: the eleven values, then the mask
        // marking which parameters get their defaults, then null for the marker parameter.
        return localConstructor.newInstance(
            id,
            title,
            description,
            duration,
            polyline,
            imageUrl,
            mobileImageUrl,
            thumbnailImageUrl,
            distance,
            tourPOIs,
            rootPageId,
            mask,
            null
        )
    }


    override fun toJson(writer: JsonWriter, value_: ThematicTour?) {
        // A null tour is refused here; callers that need null output wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // Each property's key is written in options order, whatever its value, so output
        // round-trips through fromJson.
        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        writer.name("title")
        titleAdapter.toJson(writer, value_.title)

        writer.name("description")
        descriptionAdapter.toJson(writer, value_.description)

        writer.name("duration")
        durationAdapter.toJson(writer, value_.duration)

        writer.name("polyline")
        polylineAdapter.toJson(writer, value_.polyline)

        writer.name("image_url")
        descriptionAdapter.toJson(writer, value_.imageUrl)

        writer.name("mobile_image_url")
        descriptionAdapter.toJson(writer, value_.mobileImageUrl)

        writer.name("thumbnail_image_url")
        descriptionAdapter.toJson(writer, value_.thumbnailImageUrl)

        writer.name("distance")
        distanceAdapter.toJson(writer, value_.distance)

        writer.name("thematic_tour_point_of_interests")
        poisAdapter.toJson(writer, value_.tourPOIs)

        writer.name("root_page_id")
        distanceAdapter.toJson(writer, value_.rootPageId)

        writer.endObject()
    }
}
