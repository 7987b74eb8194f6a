/*
 * Converts TransitTripPlanItinerary to and from JSON with three required members. Parsing collects
 * each member into a nullable local and rejects explicit nulls as they are read. After the object
 * closes, it rejects any member that never appeared, then builds the itinerary. Writing emits all
 * three members in a fixed order.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TransitTripPlanItineraryJsonAdapter(moshi: Moshi) :
  JsonAdapter<TransitTripPlanItinerary>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("duration", "walkDistance", "legs")

  private val durationAdapter: JsonAdapter<Long> =
    moshi.adapter(Long::class.java, emptySet(), "duration")

  private val walkDistanceAdapter: JsonAdapter<Double> =
    moshi.adapter(Double::class.java, emptySet(), "walkDistance")

  /**
   * Built from a parameterized List type so that each element is read and written by Moshi's
   * adapter for TransitTripPlanLeg.
   */
  private val legsAdapter: JsonAdapter<List<TransitTripPlanLeg>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, TransitTripPlanLeg::class.java),
    emptySet(), "legs")

  override fun fromJson(reader: JsonReader): TransitTripPlanItinerary {
    var duration: Long? = null
    var walkDistance: Double? = null
    var legs: List<TransitTripPlanLeg>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may come in any order, and indexes follow the options table. A key repeated later in
      // the object overwrites the earlier value.
      when (reader.selectName(options)) {
        0 ->
          duration = durationAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("duration", "duration", reader)
        1 ->
          walkDistance = walkDistanceAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("walkDistance", "walkDistance", reader)
        2 ->
          legs = legsAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("legs", "legs", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in declaration order, so when several members are missing the error names the
    // first. For example, an object with only "legs" reports "duration".
    if (duration == null) {
      throw Util.missingProperty("duration", "duration", reader)
    }
    if (walkDistance == null) {
      throw Util.missingProperty("walkDistance", "walkDistance", reader)
    }
    if (legs == null) {
      throw Util.missingProperty("legs", "legs", reader)
    }
    return TransitTripPlanItinerary(
      duration = duration,
      walkDistance = walkDistance,
      legs = legs
    )
  }

  override fun toJson(writer: JsonWriter, value: TransitTripPlanItinerary?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    durationAdapter.toJson(writer, value.duration)
    writer.name("walkDistance")
    walkDistanceAdapter.toJson(writer, value.walkDistance)
    writer.name("legs")
    legsAdapter.toJson(writer, value.legs)
    writer.endObject()
  }

  /**
   * 46 is the exact string length: 21 for the prefix, 24 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("TransitTripPlanItinerary").append(')')
    }
}
