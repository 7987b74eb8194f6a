/*
 * Converts Profile to and from JSON objects keyed by snake_case names. fromJson accepts keys in
 * any order, skips unknown ones and clears a mask bit for each optional field it reads. When all
 * optional fields were read it calls the primary constructor; otherwise it calls the constructor
 * with defaults through reflection, so absent fields take their declared defaults. toJson passes
 * all five fields to the writer in a fixed order.
 */
package eu.oblalix.skanzen.api.entities.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter built from the annotations on `Profile`.
 */
class ProfileJsonAdapter(
	moshi: Moshi
) : JsonAdapter<Profile>() {

	/**
	 * The position of each name here is the case number that selectName returns in fromJson, so
	 * the order must stay in step with the when branches.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "full_name", "is_anonymous", "is_internal_tester")

	private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
	private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "email")
	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isAnonymous")
	private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isInternalTester")

	@Volatile
	private var constructorCache: Constructor<Profile>? = null

	override fun fromJson(reader: JsonReader): Profile {
		var id: Long? = null
		var email: String? = null
		var fullName: String? = null
		var isAnonymous: Boolean? = false
		var isInternalTester: Boolean? = null

		// A set bit n means constructor parameter n was not read and should take its default. Bit
		// 0 (id) is never cleared because id has no default, so reading every field leaves
		// 0xFFFFFFE1.
		var mask = -1

		with(reader) {
			beginObject()

			@Suppress("LoopWithTooManyJumpStatements")
			while (hasNext()) {
				when (selectName(options)) {
					0 -> {
						id = longAdapter.fromJson(this)
						// A JSON null for id throws here instead of falling back to a default.
						id ?: throw Util.unexpectedNull("id", "id", this)
					}
					1 -> {
						email = stringAdapter.fromJson(this)
						mask = mask and 0xFFFFFFFD.toInt()
					}
					2 -> {
						fullName = stringAdapter.fromJson(this)
						mask = mask and 0xFFFFFFFB.toInt()
					}
					3 -> {
						isAnonymous = booleanAdapter.fromJson(this)
						isAnonymous ?: throw Util.unexpectedNull("isAnonymous", "is_anonymous", this)
						mask = mask and 0xFFFFFFF7.toInt()
					}
					4 -> {
						isInternalTester = nullableBooleanAdapter.fromJson(this)
						mask = mask and 0xFFFFFFEF.toInt()
					}
					-1 -> {
						// Unknown name, skip it.
						skipName()
						skipValue()
					}
				}
			}

			endObject()
		}

		// Example: JSON with only id and email leaves the mask at 0xFFFFFFFD, so the reflective
		// branch runs and fullName, isAnonymous and isInternalTester get their defaults.
		return if (mask == 0xFFFFFFE1.toInt()) {
			// All parameters are present
			id ?: throw Util.missingProperty("id", "id", reader)
			Profile(id as Long, email, fullName, isAnonymous as Boolean, isInternalTester)
		} else {
			// The constructor is looked up once and cached; concurrent first calls may each look
			// it up before one of them is stored.
			val localConstructor = if (constructorCache == null) {
				constructorCache = Profile::class.java.getDeclaredConstructor(
					Long::class.java,
					String::class.java,
					String::class.java,
					Boolean::class.java,
					Boolean::class.javaObjectType,
					Integer.TYPE,
					Util.DEFAULT_CONSTRUCTOR_MARKER
				)
				constructorCache!!
			} else {
				constructorCache!!
			}
			// Reflection is necessary.
			id ?: throw Util.missingProperty("id", "id", reader)
			// The mask tells the constructor which arguments to replace with defaults, and the
			// trailing null fills the marker parameter.
			localConstructor.newInstance(id, email, fullName, isAnonymous, isInternalTester, mask, null)
		}
	}

	override fun toJson(
		writer: JsonWriter,
		value: Profile?
	) {
		// Null values are rejected here; callers must wrap the adapter with nullSafe to write
		// them.
		value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

		with(writer) {
			beginObject()

			name("id")
			longAdapter.toJson(this, value.id)

			name("email")
			stringAdapter.toJson(this, value.email)

			name("full_name")
			stringAdapter.toJson(this, value.fullName)

			name("is_anonymous")
			booleanAdapter.toJson(this, value.isAnonymous)

			name("is_internal_tester")
			nullableBooleanAdapter.toJson(this, value.isInternalTester)

			endObject()
		}
	}

	override fun toString(): String = buildString(29) {
		append("GeneratedJsonAdapter(").append("Profile").append(')')
	}
}
