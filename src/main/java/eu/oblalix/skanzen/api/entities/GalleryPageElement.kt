/*
 * GalleryPageElement is a page element holding optional text and a required list of GalleryImage
 * values. Moshi annotations map it to JSON keys, and it implements Parcelable by hand so it can be
 * passed between Android components. writeToParcel and CREATOR must handle the fields in exactly
 * the same order.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pages.PageElement

@JsonClass(generateAdapter = true)
data class GalleryPageElement(
  @Json(name = "id")
  override val id: Int,
  @Json(name = "position")
  override val position: Int,
  @Json(name = "type")
  override val type: String,
  @Json(name = "text_content")
  val textContent: String? = null,
  @Json(name = "text_heading")
  val textHeading: String? = null,
  @Json(name = "gallery_images")
  val galleryImages: List<GalleryImage>
) : PageElement, Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with (parcel) {
      writeInt(id)
      writeInt(position)
      writeString(type)
      writeString(textContent)
      writeString(textHeading)
      // A count prefix tells createFromParcel how many nested images follow, and each image uses
      // GalleryImage's own parcel format.
      writeInt(galleryImages.size)
      for (galleryImage in galleryImages) {
        galleryImage.writeToParcel(parcel, flags)
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<GalleryPageElement> = object : Parcelable.Creator<GalleryPageElement> {
      override fun createFromParcel(parcel: Parcel): GalleryPageElement {
        with (parcel) {
          val id = readInt()
          val position = readInt()
          // type is always written as a non-null string, so a null here means the parcel does not
          // match and the assertion throws.
          val type = readString()!!
          val textContent = readString()
          val textHeading = readString()
          val galleryImagesSize = readInt()
          // A negative count from a malformed parcel makes this constructor throw.
          val galleryImages = ArrayList<GalleryImage>(galleryImagesSize)
          repeat(galleryImagesSize) {
            val galleryImage = GalleryImage.CREATOR.createFromParcel(parcel)
            galleryImages.add(galleryImage)
          }
          return GalleryPageElement(id, position, type, textContent, textHeading, galleryImages)
        }
      }

      override fun newArray(size: Int): Array<GalleryPageElement?> = arrayOfNulls(size)
    }
  }
}
