/*
 * Converts TransitTripPlanData to and from JSON, where "entry" may be absent, null or an object.
 * fromJson records in a bitmask whether "entry" appeared. It then calls the primary constructor,
 * or it reflectively calls the defaults constructor so that the declared default applies. That
 * reflective constructor is cached after its first lookup.
 */
package eu.oblalix.skanzen.api.responses.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.transit.TransitTripPlanContainer
import java.lang.reflect.Constructor

class TransitTripPlanDataJsonAdapter(moshi: Moshi) : JsonAdapter<TransitTripPlanData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("entry")

  private val entryAdapter: JsonAdapter<TransitTripPlanContainer?> =
      moshi.adapter<TransitTripPlanContainer?>(TransitTripPlanContainer::class.java, emptySet(),
      "entry")

  @Volatile
  private var constructorRef: Constructor<TransitTripPlanData>? = null

  override fun fromJson(reader: JsonReader): TransitTripPlanData {
    var entry: TransitTripPlanContainer? = null
    // A set bit 0 means "entry" was not seen and its default is wanted; -1 starts with every bit
    // set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          entry = entryAdapter.fromJson(reader)
          // Clearing bit 0 marks "entry" as supplied even when its JSON value was null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"entry":{...}} leaves mask0 at 0xfffffffe and takes the direct call, while {}
    // leaves it at -1 and takes the reflective path with entry defaulting to null.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TransitTripPlanData(
          entry = entry
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TransitTripPlanData> = this.constructorRef ?:
          TransitTripPlanData::class.java.getDeclaredConstructor(TransitTripPlanContainer::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Concurrent first calls may each look up the constructor; the volatile field makes the
          // stored one visible to later calls.
          this.constructorRef = it
        }
      // The mask tells the defaults constructor which parameters to fill with defaults, and the
      // trailing null fills the marker slot.
      localConstructor.newInstance(
          entry,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, data: TransitTripPlanData?): Unit {
    if (data == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("entry")
    entryAdapter.toJson(writer, data.entry)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("TransitTripPlanData").append(')')
  }
}
