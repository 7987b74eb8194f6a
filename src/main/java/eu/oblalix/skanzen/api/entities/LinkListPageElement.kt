/*
 * LinkListPageElement is a page element with an optional RichText heading, optional text, image
 * URL and title, and a required list of LinkPageElement children, with its JSON keys mapped by
 * Moshi annotations. It implements Parcelable by hand. writeToParcel writes id, position, type, a
 * heading presence flag followed by the heading, the three strings, then a count and each child.
 * CREATOR reads these back in that same order.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.RichText
import pages.PageElement

@JsonClass(generateAdapter = true)
data class LinkListPageElement(
    @Json(name = "id")
    override val id: Int,
    @Json(name = "position")
    override val position: Int,
    @Json(name = "type")
    override val type: String,
    @Json(name = "text_heading")
    val textHeading: RichText? = null,
    @Json(name = "text_content")
    val textContent: String? = null,
    @Json(name = "mobile_image_url")
    val mobileImageUrl: String? = null,
    @Json(name = "page_title")
    val pageTitle: String? = null,

    @Json(name = "link_page_elements")
    val linkPageElements: List<LinkPageElement>
) : PageElement, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkListPageElement> = object : Parcelable.Creator<LinkListPageElement> {
            override fun createFromParcel(parcel: Parcel): LinkListPageElement {
                with (parcel) {
                    val id = readInt()
                    val position = readInt()
                    // type is always written as a non-null string, so a null here means a
                    // mismatched parcel and the assertion throws.
                    val type = readString()!!
                    // A leading 0 flags an absent heading
                    val textHeading = if (readInt() == 0) null else RichText.CREATOR.createFromParcel(this)
                    val textContent = readString()
                    val mobileImageUrl = readString()
                    val pageTitle = readString()

                    val linkPageElementsSize = readInt()
                    // A negative count from a malformed parcel makes this constructor throw; each
                    // child is read in LinkPageElement's own format.
                    val linkPageElements = ArrayList<LinkPageElement>(linkPageElementsSize)
                    repeat(linkPageElementsSize) {
                        val linkPageElement = LinkPageElement.CREATOR.createFromParcel(parcel)
                        linkPageElements.add(linkPageElement)
                    }

                    return LinkListPageElement(id, position, type, textHeading, textContent, mobileImageUrl,
                            pageTitle, linkPageElements)
                }
            }

            override fun newArray(size: Int): Array<LinkListPageElement?> = arrayOfNulls(size)
        }
    }

    /**
     * Returns 0, so no file descriptors are reported for this object's contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with (parcel) {
            writeInt(id)
            writeInt(position)
            writeString(type)
            // textHeading is nullable, but RichText.writeToParcel is called on an instance, so a 0
            // or 1 flag is written first. The reader treats any non-zero value as present.
            if (textHeading == null) {
                writeInt(0)
            } else {
                writeInt(1)
                textHeading.writeToParcel(this, flags)
            }
            writeString(textContent)
            writeString(mobileImageUrl)
            writeString(pageTitle)

            // The count comes before the children so createFromParcel knows how many to read.
            writeInt(linkPageElements.size)
            for (linkPageElement in linkPageElements) {
                linkPageElement.writeToParcel(parcel, flags)
            }
        }
    }


}
