/*
 * Converts TransitTripPlanLeg to and from a JSON object with the keys legGeometry and steps, using
 * one Moshi adapter per key obtained in the constructor. Reading collects values into locals and
 * records in a bit mask whether the defaulted legGeometry appeared. It then calls either the
 * primary constructor or a reflectively found defaults constructor, which is cached in a field.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransitTripPlanLegJsonAdapter(moshi: Moshi) :
    JsonAdapter<TransitTripPlanLeg>() {
    /**
     * Position in this list is the number selectName returns in fromJson: 0 for legGeometry, 1 for
     * steps.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("legGeometry", "steps")

    private val legGeometryAdapter: JsonAdapter<TransitPolyline> =
        moshi.adapter(TransitPolyline::class.java, emptySet(), "legGeometry")

    private val stepsAdapter: JsonAdapter<List<TransitTripPlanLegStep>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TransitTripPlanLegStep::class.java), emptySet(), "steps")

    /**
     * Filled on the first decode that needs defaults, so later decodes reuse it instead of looking
     * it up again.
     */
    @Volatile
    private var constructorRef: Constructor<TransitTripPlanLeg>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(TransitTripPlanLeg)"
    }

    override fun fromJson(reader: JsonReader): TransitTripPlanLeg {
        // A cleared bit marks a defaulted property that was present in the JSON
        var mask0 = -1
        var legGeometry: TransitPolyline? = null
        var steps: List<TransitTripPlanLegStep>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and names not in options give -1 and
            // are skipped together with their values.
            when (reader.selectName(options)) {
                0 -> {
                    legGeometry = legGeometryAdapter.fromJson(reader)
                    // Bit 0 stands for legGeometry, the first constructor parameter, and clearing
                    // it records that the JSON supplied it, even as an explicit null.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    steps = stepsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("steps", "steps", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFE is -1 with only bit 0 cleared, meaning legGeometry was present, so no default
        // is needed and the plain constructor runs.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return TransitTripPlanLeg(
                legGeometry = legGeometry,
                steps = steps ?: throw Util.missingProperty("steps", "steps", reader)
            )
        } else {
            val localConstructor: Constructor<TransitTripPlanLeg> = this.constructorRef
                ?: TransitTripPlanLeg::class.java.getDeclaredConstructor(
                    TransitPolyline::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // The still-set bit 0 tells the synthetic constructor to use legGeometry's declared
            // default, and the trailing null fills the marker parameter; an absent steps key still
            // throws here.
            return localConstructor.newInstance(
                legGeometry,
                steps ?: throw Util.missingProperty("steps", "steps", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TransitTripPlanLeg?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("legGeometry")
        legGeometryAdapter.toJson(writer, value_.legGeometry)
        writer.name("steps")
        stepsAdapter.toJson(writer, value_.steps)
        writer.endObject()
    }
}
