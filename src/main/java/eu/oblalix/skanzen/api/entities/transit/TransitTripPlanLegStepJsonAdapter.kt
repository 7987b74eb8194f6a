/*
 * Reads and writes TransitTripPlanLegStep as a JSON object of seven keys. One Moshi adapter is
 * shared per value type: doubles for distance, lat and lon, strings for the three direction and
 * street fields, and a boolean for bogusName. fromJson collects values into nullable locals and
 * fails on a JSON null for a required field. It also records in mask0 which optional strings
 * appeared, then calls the primary constructor or, when any of them was absent, a cached synthetic
 * constructor that fills defaults from the mask.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransitTripPlanLegStepJsonAdapter(moshi: Moshi) :
    JsonAdapter<TransitTripPlanLegStep>() {
    /**
     * Position in this list is the index selectName reports, so it must stay aligned with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "distance", "relativeDirection", "streetName",
        "absoluteDirection", "bogusName", "lat", "lon"
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi
        .adapter(Double::class.javaPrimitiveType, emptySet(), "distance")
    private val stringAdapter: JsonAdapter<String?> = moshi
        .adapter(String::class.java, emptySet(), "relativeDirection")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi
        .adapter(Boolean::class.javaPrimitiveType, emptySet(), "bogusName")

    /**
     * Holds the defaults constructor after the first lookup so later decodes reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<TransitTripPlanLegStep>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(TransitTripPlanLegStep)"
    }

    override fun fromJson(reader: JsonReader): TransitTripPlanLegStep {
        // A cleared bit marks a defaulted property that was present in the JSON
        var mask0 = -1
        var distance: Double? = null
        var relativeDirection: String? = null
        var streetName: String? = null
        var absoluteDirection: String? = null
        var bogusName: Boolean? = null
        var lat: Double? = null
        var lon: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required field throws at once on an explicit JSON null, while an absent key is
                // caught only after the loop.
                0 -> distance = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("distance", "distance", reader)
                1 -> {
                    relativeDirection = stringAdapter.fromJson(reader)
                    // Bits 1, 2 and 3 match the positions of relativeDirection, streetName and
                    // absoluteDirection in the constructor; the required fields at positions 0, 4,
                    // 5 and 6 never touch the mask.
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    streetName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    absoluteDirection = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> bogusName = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bogusName", "bogusName", reader)
                5 -> lat = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lat", "lat", reader)
                6 -> lon = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lon", "lon", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with all three strings present the mask is -1 with bits 1, 2 and 3 cleared,
        // which is 0xFFFFFFF1, so the plain constructor runs. If streetName is absent the mask is
        // 0xFFFFFFF5 and the reflective path is taken.
        if (mask0 == 0xFFFFFFF1.toInt()) {
            return TransitTripPlanLegStep(
                distance = distance ?: throw Util.missingProperty("distance", "distance", reader),
                relativeDirection = relativeDirection,
                streetName = streetName,
                absoluteDirection = absoluteDirection,
                bogusName = bogusName ?: throw Util.missingProperty("bogusName", "bogusName", reader),
                lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
                lon = lon ?: throw Util.missingProperty("lon", "lon", reader)
            )
        } else {
            // The parameter list mirrors the seven properties in declaration order, then the Int
            // mask and the marker type, so a change to the data class needs the same change here.
            val localConstructor: Constructor<TransitTripPlanLegStep> = this.constructorRef
                ?: TransitTripPlanLegStep::class.java.getDeclaredConstructor(
                    Double::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // Set bits in mask0 make the constructor use the null defaults for the matching
            // strings; the required values are still checked for absence before the call.
            return localConstructor.newInstance(
                distance ?: throw Util.missingProperty("distance", "distance", reader),
                relativeDirection,
                streetName,
                absoluteDirection,
                bogusName ?: throw Util.missingProperty("bogusName", "bogusName", reader),
                lat ?: throw Util.missingProperty("lat", "lat", reader),
                lon ?: throw Util.missingProperty("lon", "lon", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TransitTripPlanLegStep?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are written in declaration order whatever order they were read in.
        writer.beginObject()
        writer.name("distance")
        doubleAdapter.toJson(writer, value_.distance)
        writer.name("relativeDirection")
        stringAdapter.toJson(writer, value_.relativeDirection)
        writer.name("streetName")
        stringAdapter.toJson(writer, value_.streetName)
        writer.name("absoluteDirection")
        stringAdapter.toJson(writer, value_.absoluteDirection)
        writer.name("bogusName")
        booleanAdapter.toJson(writer, value_.bogusName)
        writer.name("lat")
        doubleAdapter.toJson(writer, value_.lat)
        writer.name("lon")
        doubleAdapter.toJson(writer, value_.lon)
        writer.endObject()
    }
}
