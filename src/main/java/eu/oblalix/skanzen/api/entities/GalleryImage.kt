/*
 * Gallery image with an optional title and three optional image URLs that Moshi builds from JSON
 * and Android passes as a Parcelable. Every constructor parameter defaults to null.
 */
package eu.oblalix.skanzen.api.entities

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@SuppressLint("ParcelCreator")
@JsonClass(generateAdapter = true)
data class GalleryImage(
    @Json(name = "title") val title: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "mobile_image_url") val mobileImageUrl: String? = null,
    @Json(name = "thumbnail_image_url") val thumbnailImageUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order title, image, mobile image, thumbnail must match the four reads in
     * createFromParcel; no value is asserted, so nulls round-trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(imageUrl)
        dest.writeString(mobileImageUrl)
        dest.writeString(thumbnailImageUrl)
    }

    companion object CREATOR : Parcelable.Creator<GalleryImage> {
        /**
         * An object is always returned, even when every field read is null.
         */
        override fun createFromParcel(source: Parcel): GalleryImage {
            return GalleryImage(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        /**
         * Returns size empty slots for the framework to fill.
         */
        override fun newArray(size: Int): Array<GalleryImage?> {
            return arrayOfNulls(size)
        }
    }
}
