/*
 * Describes a page with an optional rich-text title and a list of page elements, parsed by Moshi
 * and passed between Android components as a Parcelable. writeToParcel writes the id, a flagged
 * title, the element count and then each element. PageCreator reads them back in exactly that
 * order.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import pages.PageElement
import app.model.RichText
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Page(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: RichText? = null,
    @Json(name = "page_elements") val pageElements: List<PageElement>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        writeNullable(dest, title) { it.writeToParcel(dest, flags) }
        // The count comes first so the reader knows how many readParcelable calls to make; an
        // empty list writes just 0.
        dest.writeInt(pageElements.size)
        // writeParcelable records each element's class along with its data, which lets
        // readParcelable rebuild the concrete PageElement type.
        pageElements.forEach { element ->
            dest.writeParcelable(element, flags)
        }
    }

    // Writes a presence flag (0 = null, 1 = present) followed by the value when present.
    private inline fun <T : Any> writeNullable(dest: Parcel, value: T?, write: (T) -> Unit) {
        if (value == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            write(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Page> = PageCreator()
    }

    class PageCreator : Parcelable.Creator<Page> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Page {
            val id = parcel.readInt()
            val title = readNullable(parcel) { RichText.CREATOR.createFromParcel(parcel) }
            val elementCount = parcel.readInt()
            // Elements are taken as read from the parcel, nulls included.
            val elements = buildList<PageElement?>(elementCount) {
                repeat(elementCount) {
                    // Page's class loader is passed so that the element classes named in the
                    // parcel can be found.
                    add(parcel.readParcelable<PageElement>(Page::class.java.classLoader))
                }
            }

            return Page(
                id = id,
                title = title,
                pageElements = elements as List<PageElement>,
            )
        }

        override fun newArray(size: Int): Array<Page?> = arrayOfNulls(size)

        // Reads a presence flag and, when it is set, the value behind it.
        private fun <T> readNullable(parcel: Parcel, read: () -> T): T? {
            return if (parcel.readInt() == 0) {
                null
            } else {
                read()
            }
        }
    }
}
