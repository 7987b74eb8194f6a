/*
 * Reads and writes EventFeaturedItem JSON with Moshi. Both keys are required and must be non-null,
 * and unknown keys are skipped. The nested event is handled by the adapter Moshi supplies for
 * Event.
 */
package eu.oblalix.skanzen.api.entities.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class EventFeaturedItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventFeaturedItem>() {
  /**
   * Indices 0 and 1 here select the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "event")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  private val eventAdapter: JsonAdapter<Event> = moshi.adapter(Event::class.java, emptySet(),
      "event")

  override fun fromJson(reader: JsonReader): EventFeaturedItem {
    var kind: String? = null
    var event: Event? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null throws at once, while an absent key is reported only after the
            // object ends.
            kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)
      }
        1 -> {
            event = eventAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)
      }
        -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // If either property is missing from the JSON, a missing-property error is thrown, and kind is
    // checked first.
    return EventFeaturedItem(
        kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
        event = event ?: throw Util.missingProperty("event", "event", reader)
    )
  }

  /**
   * A null root throws, so callers that need null support must wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: EventFeaturedItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("event")
    eventAdapter.toJson(writer, value_.event)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("EventFeaturedItem").append(')')
  }
}
