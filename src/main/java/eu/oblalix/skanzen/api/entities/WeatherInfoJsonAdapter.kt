/*
 * Converts WeatherInfo to and from JSON objects with the keys latitude, longitude, location, icon,
 * temperature_str and weather_url. fromJson gathers each recognised key into a local variable.
 * When weather_url appeared it then calls the ordinary constructor, and otherwise a reflective
 * constructor that takes a default-argument bitmask. That constructor is looked up once and kept
 * in a shared field. toJson writes the six keys in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class WeatherInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WeatherInfo>() {

  /**
   * selectName returns the position of a key in this list, so 0 means latitude and 5 means
   * weather_url; reordering the strings changes which branch handles which key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("latitude",
      "longitude", "location", "icon", "temperature_str", "weather_url")

  private val latitudeAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "latitude")

  /**
   * The one String adapter serves location, icon and temperature_str, and a JSON null it returns
   * is rejected by the callers below.
   */
  private val locationAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "location")

  /**
   * Kept apart from locationAdapter because its result may be null, so a JSON null for weather_url
   * is accepted.
   */
  private val weatherUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "weatherUrl")

  /**
   * Volatile, so a constructor stored by one thread is seen by others; a race between threads only
   * repeats the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<WeatherInfo>? = null

  override fun fromJson(reader: JsonReader): WeatherInfo {
    var latitude: Double? = null
    var longitude: Double? = null
    var location: String? = null
    var icon: String? = null
    var temperatureStr: String? = null
    var weatherUrl: String? = null
    // Every bit starts set, which marks every parameter for its default; bit 0x20 stands for
    // weatherUrl, the sixth parameter, and it is the only bit ever cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that is not in options returns -1, and the branch below skips it and its value, so
      // unknown keys never fail parsing.
      when (reader.selectName(options)) {
        // A latitude that is present but null throws at once, while a missing one is only reported
        // after the whole object has been read.
        0 -> latitude = latitudeAdapter.fromJson(reader) ?: throw unexpectedNull("latitude", "latitude",
            reader)

        1 -> longitude = latitudeAdapter.fromJson(reader) ?: throw unexpectedNull("longitude",
            "longitude", reader)

        2 -> location = locationAdapter.fromJson(reader) ?: throw unexpectedNull("location",
            "location", reader)

        3 -> icon = locationAdapter.fromJson(reader) ?: throw unexpectedNull("icon", "icon", reader)

        4 -> temperatureStr = locationAdapter.fromJson(reader) ?: throw unexpectedNull("temperatureStr",
            "temperature_str", reader)

        5 -> {
          weatherUrl = weatherUrlAdapter.fromJson(reader)
          // weatherUrl was present: clear its default-value bit
          mask = mask and 0x20.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -33 is -1 with only 0x20 cleared, meaning weather_url appeared in the JSON, even as null, so
    // the ordinary constructor can take every value directly.
    if (mask == -33) {
      return WeatherInfo(
          latitude = latitude ?: throw missingProperty(
              "latitude", "latitude", reader),
          longitude = longitude ?: throw missingProperty(
              "longitude", "longitude", reader),
          location = location ?: throw missingProperty(
              "location", "location", reader),
          icon = icon ?: throw missingProperty("icon",
              "icon", reader),
          temperatureStr = temperatureStr ?: throw missingProperty(
              "temperatureStr", "temperature_str", reader)
              ,
          weatherUrl = weatherUrl
      )
    } else {
      // Slow-path: fall back to invoking the constructor with default args
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorCache
          ?: WeatherInfo::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { constructorCache = it }
      // Allocate a temporary array to hold the constructor args
      val constructorArgumentsArray = arrayOfNulls<Any?>(8)
      // Fill the array with the values read from JSON
      constructorArgumentsArray[0] = latitude ?: throw missingProperty("latitude", "latitude", reader)
      constructorArgumentsArray[1] = longitude ?: throw missingProperty("longitude", "longitude",
          reader)
      constructorArgumentsArray[2] = location ?: throw missingProperty("location", "location", reader)
      constructorArgumentsArray[3] = icon ?: throw missingProperty("icon", "icon", reader)
      constructorArgumentsArray[4] = temperatureStr ?: throw missingProperty("temperatureStr",
          "temperature_str", reader)
      constructorArgumentsArray[5] = weatherUrl
      // With bit 0x20 still set, the constructor ignores the null in slot 5 and uses the declared
      // default of weatherUrl.
      constructorArgumentsArray[6] = mask
      // The last slot belongs to the marker parameter used in the lookup, and it receives null
      // here.
      constructorArgumentsArray[7] = null
      // Call the constructor with the given array of args
      return localConstructor.newInstance(*constructorArgumentsArray)
    }
  }

  override fun toJson(writer: JsonWriter, value_: WeatherInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    latitudeAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    latitudeAdapter.toJson(writer, value_.longitude)
    writer.name("location")
    locationAdapter.toJson(writer, value_.location)
    writer.name("icon")
    locationAdapter.toJson(writer, value_.icon)
    writer.name("temperature_str")
    locationAdapter.toJson(writer, value_.temperatureStr)
    writer.name("weather_url")
    weatherUrlAdapter.toJson(writer, value_.weatherUrl)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(WeatherInfo)"
}
