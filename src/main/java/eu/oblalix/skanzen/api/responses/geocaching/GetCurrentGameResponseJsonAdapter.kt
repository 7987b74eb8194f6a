/*
 * Converts GetCurrentGameResponse to and from a JSON object whose only known key is "game". The
 * nested value goes to an adapter obtained from Moshi. fromJson needs a non-null "game" and
 * ignores any other keys. toJson refuses a null response rather than writing JSON null.
 */
package eu.oblalix.skanzen.api.responses.geocaching

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingGame

class GetCurrentGameResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetCurrentGameResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("game")

  private val gameAdapter: JsonAdapter<GeocachingGame> =
      moshi.adapter<GeocachingGame>(GeocachingGame::class.java, emptySet(), "game")

  override fun fromJson(reader: JsonReader): GetCurrentGameResponse {
    var game: GeocachingGame? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here, while a key that never appears throws later at
          // construction, so the two failures give different errors.
          game = gameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("game",
              "game", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetCurrentGameResponse(
        game = game ?: throw Util.missingProperty("game", "game", reader)
    )
  }

  override fun toJson(writer: JsonWriter, response: GetCurrentGameResponse?): Unit {
    if (response == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("game")
    gameAdapter.toJson(writer, response.game)
    writer.endObject()
  }

  /**
   * A capacity of 44 fits exactly: 21 prefix characters, 22 name characters and one bracket.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("GetCurrentGameResponse").append(')')
  }
}
