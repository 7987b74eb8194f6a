/*
 * Converts TextPageElement to and from JSON with Moshi. fromJson matches each key against the
 * precomputed options and hands its value to a per-type adapter built once from the Moshi
 * instance. It also keeps a bit mask of which defaulted properties appeared. When all four appear
 * it calls the primary constructor; otherwise it calls the Kotlin defaults constructor by
 * reflection, cached after first use, so absent properties take their declared defaults.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TextPageElementJsonAdapter(
	moshi: Moshi
) : JsonAdapter<TextPageElement>() {
	/**
	 * The order here sets the index selectName returns, so text_content is 3 and
	 * is_accessibility_only is 6; reordering must be matched in the when branches.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id",
			"position", "type", "text_content", "text_heading", "audio_url",
			"is_accessibility_only")

	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
			emptySet(), "id")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"type")

	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
			emptySet(), "textContent")

	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
			emptySet(), "isAccessibilityOnly")

	/**
	 * Volatile makes a lookup done by one thread visible to others; a race costs only a repeated
	 * reflective lookup.
	 */
	@Volatile
	private var stableConstructor: Constructor<TextPageElement>? = null

	override fun fromJson(reader: JsonReader): TextPageElement {
		var id: Int? = null
		var position: Int? = null
		var type: String? = null
		var textContent: String? = null
		var textHeading: String? = null
		var audioUrl: String? = null
		// When the key is absent, bit 6 stays set and the defaults constructor ignores this value.
		var isAccessibilityOnly: Boolean? = false
		// Every bit starts set; bits 3 to 6 stand for textContent through isAccessibilityOnly and
		// are cleared when that key is read, so a set bit selects the declared default.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// Required keys throw on an explicit null, and a repeated key overwrites the
				// earlier value.
				0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
				1 -> position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
						"position", reader)
				2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
						"type", reader)
				3 -> {
					textContent = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x00000008.inv()
				}
				4 -> {
					textHeading = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x00000010.inv()
				}
				5 -> {
					audioUrl = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x00000020.inv()
				}
				6 -> {
					isAccessibilityOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAccessibilityOnly",
							"is_accessibility_only", reader)
					mask0 = mask0 and 0x00000040.inv()
				}
				-1 -> {
					// Unknown keys are dropped together with their values.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		// Example: with only text_content and audio_url present, mask0 ends as 0xffffffd7 (0x08
		// and 0x20 cleared), so the else branch runs and heading and flag get defaults.
		reader.endObject()
		// All optional properties were read: the primary constructor can be used directly
		if (mask0 == 0xffffff87.toInt()) {
			// Required properties are checked only after the whole object is consumed.
			if (id == null) {
				throw Util.missingProperty("id", "id", reader)
			}

			if (position == null) {
				throw Util.missingProperty("position", "position", reader)
			}

			if (type == null) {
				throw Util.missingProperty("type", "type", reader)
			}

			return TextPageElement(
					id = id,
					position = position,
					type = type,
					textContent = textContent,
					textHeading = textHeading,
					audioUrl = audioUrl,
					isAccessibilityOnly = isAccessibilityOnly as Boolean
			)
		} else {
			// Missing optional properties take their defaults through the synthetic constructor
			@Suppress("UNCHECKED_CAST")
			val localConstructor: Constructor<TextPageElement> = stableConstructor
					?: TextPageElement::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
					Int::class.javaPrimitiveType, String::class.java,
					String::class.java, String::class.java, String::class.java,
					Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER).also { stableConstructor = it }
			if (id == null) {
				throw Util.missingProperty("id", "id", reader)
			}

			if (position == null) {
				throw Util.missingProperty("position", "position", reader)
			}

			if (type == null) {
				throw Util.missingProperty("type", "type", reader)
			}

			// The trailing null fills the DefaultConstructorMarker slot that the defaults
			// constructor's signature ends with.
			return localConstructor.newInstance(id, position, type, textContent,
					textHeading, audioUrl, isAccessibilityOnly, mask0, null)
		}
	}

	override fun toJson(writer: JsonWriter, value_: TextPageElement?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		// Keys are written in the same order as options, nullable ones included.
		writer.beginObject()
		writer.name("id")
		intAdapter.toJson(writer, value_.id)

		writer.name("position")
		intAdapter.toJson(writer, value_.position)

		writer.name("type")
		stringAdapter.toJson(writer, value_.type)

		writer.name("text_content")
		nullableStringAdapter.toJson(writer, value_.textContent)

		writer.name("text_heading")
		nullableStringAdapter.toJson(writer, value_.textHeading)

		writer.name("audio_url")
		nullableStringAdapter.toJson(writer, value_.audioUrl)

		writer.name("is_accessibility_only")
		booleanAdapter.toJson(writer, value_.isAccessibilityOnly)

		writer.endObject()
	}

	/**
	 * 37 only presizes the builder; the text is GeneratedJsonAdapter(TextPageElement).
	 */
	override fun toString(): String = buildString(37) {
		append("GeneratedJsonAdapter(").append("TextPageElement").append(')')
	}
}
