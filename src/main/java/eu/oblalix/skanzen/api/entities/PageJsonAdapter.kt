/*
 * Converts a Page to and from a JSON object with the keys id, title and page_elements, and hands
 * each value to a Moshi adapter for its type. fromJson reads the keys in any order into locals and
 * skips unknown keys. It records in mask0 whether title appeared, then builds the Page directly if
 * it did. Otherwise it calls a constructor found by reflection, which takes the mask and fills in
 * the default for title. That constructor is looked up once and kept in constructorRef, and toJson
 * writes all three keys in a fixed order.
 */
package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import pages.PageElement
import java.lang.reflect.Constructor
import app.model.RichText

public class PageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Page>() {
  /**
   * The position in this list is what selectName returns and what the when branches match: 0 is
   * id, 1 is title and 2 is page_elements.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "page_elements")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val titleAdapter: JsonAdapter<RichText?> = moshi.adapter(RichText::class.java, emptySet(),
      "title")

  private val pageElementsAdapter: JsonAdapter<List<PageElement>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PageElement::class.java),
      emptySet(), "pageElements")

  /**
   * Filled by the first fromJson call that lacks a title, then reused; it is volatile so other
   * threads see the stored constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Page>? = null

  public override fun fromJson(reader: JsonReader): Page {
    var id: Int? = null
    var title: RichText? = null
    var pageElements: List<PageElement>? = null
    // Each bit stands for one constructor parameter by position, and a set bit asks the defaults
    // constructor to use that parameter's default; here only bit 1 (title) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for id fails here, while a missing id fails after the loop as a
          // missing property.
          id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }
        1 -> {
          // Title of page (may be null)
          title = titleAdapter.fromJson(reader)
          // The bit is cleared even for an explicit null, so a given null is kept instead of the
          // default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          pageElements = pageElementsAdapter.fromJson(reader) ?: throw unexpectedNull("pageElements", "page_elements", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":1,"page_elements":[]} leaves mask0 at -1 rather than 0xfffffffd, so the
    // reflective branch runs and title takes its default.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return Page(
          id = id ?: throw missingProperty("id", "id", reader),
          title = title,
          pageElements = pageElements ?: throw missingProperty("pageElements", "page_elements",
              reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: Page::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          RichText::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // After the three fields come mask0 and a null marker, matching the parameter list looked up
      // above.
      return localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          title,
          pageElements ?: throw missingProperty("pageElements", "page_elements", reader),
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null Page throws instead of being written as JSON null; nullSafe() covers that case.
   */
  public override fun toJson(writer: JsonWriter, value: Page?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("page_elements")
    pageElementsAdapter.toJson(writer, value.pageElements)
    writer.endObject()
  }

  /**
   * The capacity of 26 is the exact length of "GeneratedJsonAdapter(Page)": 21 + 4 + 1.
   */
  public override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("Page").append(')')
  }
}
