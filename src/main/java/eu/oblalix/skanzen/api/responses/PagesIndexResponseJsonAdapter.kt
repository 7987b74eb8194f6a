/*
 * Maps PagesIndexResponse to and from a JSON object with one "pages" array. The list adapter is
 * resolved from Moshi once, when the object is built. fromJson ignores other keys. It throws if
 * "pages" is null, and it throws after the object closes if "pages" never appeared.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.Page

class PagesIndexResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PagesIndexResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "pages",
  )

  private val pagesAdapter: JsonAdapter<List<Page>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Page::class.java),
          emptySet(), "pages")

  override fun fromJson(reader: JsonReader): PagesIndexResponse {
    var pages: List<Page>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null element list is rejected here, while an empty array is accepted as an empty list.
        0 -> pages = pagesAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("pages",
                "pages", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return PagesIndexResponse(
        pages ?: throw Util.missingProperty("pages", "pages", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PagesIndexResponse?) {
    // Callers needing null output must wrap this adapter with nullSafe(), as the message says.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pages")
    pagesAdapter.toJson(writer, value.pages)
    writer.endObject()
  }

  /**
   * 40 is 21 for the prefix, 18 for the type name and 1 for the bracket.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("PagesIndexResponse")
    append(')')
  }
}
