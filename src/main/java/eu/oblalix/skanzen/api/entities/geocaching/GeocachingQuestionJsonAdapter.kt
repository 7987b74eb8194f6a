/*
 * Reads and writes GeocachingQuestion as JSON for Moshi by streaming over the object's keys and
 * passing each value to a per-type delegate adapter. fromJson sets a bit mask to track which of
 * the five defaultable properties appeared. If all five appeared, it calls the primary
 * constructor. Otherwise it calls Kotlin's synthetic default-argument constructor, found by
 * reflection and cached in constructorRef, and passes the mask so that absent properties get their
 * declared defaults. toJson writes every property under the same JSON names.
 */
package eu.oblalix.skanzen.api.entities.geocaching

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeocachingQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<GeocachingQuestion>() {
    /**
     * selectName returns the index of a name in this list, and that index picks a branch in
     * fromJson, so the order here must match those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "points", "latitude",
            "longitude", "question", "image_url", "mobile_image_url", "thumbnail_image_url",
            "is_without_question", "answers")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "id")

    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "latitude")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "question")

    /**
     * This lookup is the same as the one for stringAdapter. The difference is at the point of use:
     * required string values are checked for null there, while these three keep a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "imageUrl")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isWithoutQuestion")

    private val answersAdapter: JsonAdapter<List<GeocachingAnswer>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, GeocachingAnswer::class.java), emptySet(),
            "answers")

    /**
     * Volatile makes a cached constructor visible to other threads. If two threads race, both may
     * look up the same constructor and store it.
     */
    @Volatile
    private var constructorRef: Constructor<GeocachingQuestion>? = null

    override fun fromJson(reader: JsonReader): GeocachingQuestion {
        var id: Int? = null
        var points: Int? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var question: String? = null
        var imageUrl: String? = null
        var mobileImageUrl: String? = null
        var thumbnailImageUrl: String? = null
        var isWithoutQuestion = false
        var answers: List<GeocachingAnswer>? = null
        // A set bit n means constructor parameter n should take its default. Bits 5 to 9 cover
        // imageUrl through answers and are cleared when their keys are read.
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For required properties, an explicit JSON null throws unexpectedNull here. An
                // absent key is caught only after the whole object is read.
                0 -> {
                    val value = intAdapter.fromJson(reader)
                    id = value ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    val value = intAdapter.fromJson(reader)
                    points = value ?: throw Util.unexpectedNull("points", "points",
                    reader)
                }
                2 -> {
                    val value = doubleAdapter.fromJson(reader)
                    latitude = value ?: throw Util.unexpectedNull("latitude", "latitude",
                    reader)
                }
                3 -> {
                    val value = doubleAdapter.fromJson(reader)
                    longitude = value ?: throw Util.unexpectedNull("longitude", "longitude",
                                        reader)
                }
                4 -> {
                    val value = stringAdapter.fromJson(reader)
                    question = value ?: throw Util.unexpectedNull("question", "question",
                    reader)
                }
                // An explicit null still clears the bit, so null is passed rather than the
                // default. Both are null here.
                5 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    mobileImageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    thumbnailImageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }
                // Although this property is defaultable, a JSON null for it throws rather than
                // falling back to false.
                8 -> {
                    val value = booleanAdapter.fromJson(reader)
                    isWithoutQuestion = value ?: throw Util.unexpectedNull("isWithoutQuestion",
                            "is_without_question", reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    val value = answersAdapter.fromJson(reader)
                    answers = value ?: throw Util.unexpectedNull("answers", "answers",
                    reader)
                    mask = mask and 0x00000200.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All defaultable properties present: call the primary constructor directly
        return if (mask == 0xFFFFFC1F.toInt()) {
            GeocachingQuestion(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    points ?: throw Util.missingProperty("points", "points", reader),
                    latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
                    longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
                    question ?: throw Util.missingProperty("question", "question", reader),
                    imageUrl,
                    mobileImageUrl,
                    thumbnailImageUrl,
                    isWithoutQuestion,
                    answers as List<GeocachingAnswer>
            )
        } else {
            // The lookup matches the synthetic constructor: the ten properties, then an Int mask,
            // then the marker type that keeps it apart from the primary constructor.
            val localConstructor = this.constructorRef ?: let {
                GeocachingQuestion::class.java
                        .getDeclaredConstructor(Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                                Double::class.javaPrimitiveType, String::class.java,
                                String::class.java, String::class.java, String::class.java,
                                Boolean::class.javaPrimitiveType,
                                List::class.java, Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            }
            // Missing required properties throw missingProperty before construction. The mask
            // tells the constructor which arguments to replace with defaults, and the trailing
            // null fills the marker parameter.
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    points ?: throw Util.missingProperty("points", "points", reader),
                    latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
                    longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
                    question ?: throw Util.missingProperty("question", "question", reader),
                    imageUrl,
                    mobileImageUrl,
                    thumbnailImageUrl,
                    isWithoutQuestion,
                    answers,
                    mask,
                    null)
        }
    }

    /**
     * A null value throws instead of writing JSON null, so callers that need nulls wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: GeocachingQuestion?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Properties are written in declaration order under the same names that fromJson selects,
        // so the output reads back through fromJson. Nullable strings go through
        // nullableStringAdapter.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("points")
        intAdapter.toJson(writer, value.points)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.name("question")
        stringAdapter.toJson(writer, value.question)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("mobile_image_url")
        nullableStringAdapter.toJson(writer, value.mobileImageUrl)
        writer.name("thumbnail_image_url")
        nullableStringAdapter.toJson(writer, value.thumbnailImageUrl)
        writer.name("is_without_question")
        booleanAdapter.toJson(writer, value.isWithoutQuestion)
        writer.name("answers")
        answersAdapter.toJson(writer, value.answers)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GeocachingQuestion)"
    }
}
