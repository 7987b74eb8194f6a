/*
 * Reads and writes TransitTripPlanContainer, in which both "plan" and "error" are optional.
 * Parsing records in a bitmask which keys were seen. When both were seen, it calls the normal
 * constructor. Otherwise it calls Kotlin's defaults constructor through reflection, and that
 * constructor is cached in constructorRef after the first lookup.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransitTripPlanContainerJsonAdapter(moshi: Moshi) :
  JsonAdapter<TransitTripPlanContainer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("plan", "error")

  private val planAdapter: JsonAdapter<TransitTripPlan?> =
    moshi.adapter(TransitTripPlan::class.java, emptySet(), "plan")

  private val errorAdapter: JsonAdapter<TransitTripPlanError?> =
    moshi.adapter(TransitTripPlanError::class.java, emptySet(), "error")

  /**
   * Volatile so that a constructor found on one thread is seen by others. Two threads racing here
   * may each look it up, which only repeats work.
   */
  @Volatile
  private var constructorRef: Constructor<TransitTripPlanContainer>? = null

  override fun fromJson(reader: JsonReader): TransitTripPlanContainer {
    reader.beginObject()
    // All bits start set. Bit 0 is cleared when "plan" is read and bit 1 when "error" is read, and
    // a bit left set means that parameter takes its default.
    var mask0 = -1
    var plan: TransitTripPlan? = null
    var error: TransitTripPlanError? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is accepted here and still counts as present, giving the same
          // null the default would.
          plan = planAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          error = errorAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, so both keys were present. With only "plan",
    // mask0 is 0xfffffffe, bit 1 stays set, and error falls back to its default of null.
    if (mask0 == 0xfffffffc.toInt()) {
      return TransitTripPlanContainer(
        plan = plan,
        error = error
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TransitTripPlanContainer> =
          this.constructorRef ?:
          TransitTripPlanContainer::class.java.getDeclaredConstructor(TransitTripPlan::class.java,
              TransitTripPlanError::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments match the looked-up signature: the two values, the mask, and null for the
      // marker parameter.
      return localConstructor.newInstance(
          plan, 
          error, 
          mask0, 
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TransitTripPlanContainer?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plan")
    planAdapter.toJson(writer, value.plan)
    writer.name("error")
    errorAdapter.toJson(writer, value.error)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("TransitTripPlanContainer").append(')')
    }
}
