/*
 * Converts GeocachingAnswer to and from JSON objects with the keys id and answer. fromJson
 * requires id and accepts a missing or null answer. When answer appeared it calls the ordinary
 * constructor, and otherwise a cached reflective constructor that takes a default mask.
 */
package eu.oblalix.skanzen.api.entities.geocaching

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class GeocachingAnswerJsonAdapter(moshi: Moshi) : JsonAdapter<GeocachingAnswer>()
{
  private val options: JsonReader.Options = JsonReader.Options.of("id", "answer")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val answerAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "answer")

  @Volatile
  private var constructorCache: Constructor<GeocachingAnswer>? = null

  override fun fromJson(reader: JsonReader): GeocachingAnswer
  {
    var id: Int? = null
    var answer: String? = null
    // -1 marks every parameter for its default, and only bit 0x2, the answer parameter, is ever
    // cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext())
    {
      when (reader.selectName(options))
      {
        0 -> id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 ->
        {
          answer = answerAdapter.fromJson(reader) // no nullcheck for answer
          // 0xfffffffd is -1 with bit 0x2 cleared, so plain assignment gives the same result as
          // clearing that bit because nothing else changes mask.
          mask = 0xfffffffd.toInt()
        }
        -1 ->
        { // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This holds only when the answer key appeared, even with a null value, since that branch is
    // the only place that assigns mask.
    return if (mask == 0xfffffffd.toInt())
    {
      GeocachingAnswer(
        id = id ?: throw missingProperty("id", "id", reader),
        answer = answer
      )
    }
    else
    { // Slow-path: fall back to invoking the constructor with default args
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorCache ?: GeocachingAnswer::class.java.getDeclaredConstructor(
        Int::class.javaPrimitiveType,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
      )
        .also { constructorCache = it }
      // Allocate a temporary array to hold the constructor args
      val constructorArgumentsArray = arrayOfNulls<Any?>(4)
      // Fill the array with the values read from JSON
      constructorArgumentsArray[0] = id ?: throw missingProperty("id", "id", reader)
      constructorArgumentsArray[1] = answer
      // With mask still -1, bit 0x2 makes the constructor use the default of answer in place of
      // the null in slot 1; id has no default, so its bit changes nothing.
      constructorArgumentsArray[2] = mask
      constructorArgumentsArray[3] = null
      // Call the constructor with the given array of args
      localConstructor.newInstance(*constructorArgumentsArray)
    }
  }

  override fun toJson(writer: JsonWriter, value: GeocachingAnswer?)
  {
    if (value == null)
    {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("answer")
    answerAdapter.toJson(writer, value.answer)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(GeocachingAnswer)"
}
