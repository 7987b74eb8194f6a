/*
 * Reads and writes PlanTripRequestParams as a JSON object. fromJson accepts keys in any order,
 * skips unknown ones and clears one mask bit for each field it reads. When all four were read it
 * uses the primary constructor; otherwise it uses the constructor with defaults, found by
 * reflection and cached, so absent fields keep their declared defaults. toJson passes all four
 * fields to the writer in a fixed order.
 */
package eu.oblalix.skanzen.api.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter built from the annotations on `PlanTripRequestParams`.
 */
class PlanTripRequestParamsJsonAdapter(
	moshi: Moshi
) : JsonAdapter<PlanTripRequestParams>() {
	private val options: JsonReader.Options = JsonReader.Options.of("from_place", "to_place", "mode", "num_itineraries")
	private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "fromPlace")
	private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
		"numItineraries")

	@Volatile
	private var constructorCache: Constructor<PlanTripRequestParams>? = null

	override fun fromJson(reader: JsonReader): PlanTripRequestParams {
		var fromPlace: String? = null
		var toPlace: String? = null
		var mode: String? = null
		var numItineraries: Int? = null

		// Bits 0 to 3 match the four constructor parameters, and reading all four leaves
		// 0xFFFFFFF0. Example: reading only mode and num_itineraries leaves 0xFFFFFFF3, so the
		// defaults path runs.
		var mask = -1

		reader.beginObject()

		@Suppress("LoopWithTooManyJumpStatements")
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// A JSON null is accepted and still counts as present, so the bit is cleared.
					fromPlace = stringAdapter.fromJson(reader)
					mask = mask and 0xFFFFFFFE.toInt()
				}
				1 -> {
					toPlace = stringAdapter.fromJson(reader)
					mask = mask and 0xFFFFFFFD.toInt()
				}
				2 -> {
					mode = stringAdapter.fromJson(reader)
					mask = mask and 0xFFFFFFFB.toInt()
				}
				3 -> {
					numItineraries = integerAdapter.fromJson(reader)
					mask = mask and 0xFFFFFFF7.toInt()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}

		reader.endObject()

		return if (mask == 0xFFFFFFF0.toInt()) {
			// All parameters are present
			PlanTripRequestParams(fromPlace, toPlace, mode, numItineraries)
		} else {
			// The parameter list must match the constructor with defaults: the four fields, then
			// the mask int, then the marker.
			val localConstructor: Constructor<PlanTripRequestParams> = constructorCache ?: PlanTripRequestParams::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Integer::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
					.also { constructorCache = it }
			localConstructor.newInstance(fromPlace, toPlace, mode, numItineraries, mask, null)
		}
	}

	override fun toJson(
		writer: JsonWriter,
		value: PlanTripRequestParams?
	) {
		// Null values are rejected here; callers must wrap the adapter with nullSafe to write
		// them.
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		writer.beginObject()
		writer.name("from_place")
		stringAdapter.toJson(writer, value.fromPlace)
		writer.name("to_place")
		stringAdapter.toJson(writer, value.toPlace)
		writer.name("mode")
		stringAdapter.toJson(writer, value.mode)
		writer.name("num_itineraries")
		integerAdapter.toJson(writer, value.numItineraries)
		writer.endObject()
	}

	override fun toString(): String = buildString(43) {
		append("GeneratedJsonAdapter(").append("PlanTripRequestParams").append(')')
	}
}
