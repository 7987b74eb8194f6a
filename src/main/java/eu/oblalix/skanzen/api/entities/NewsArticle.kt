/*
 * Holds one news article read from JSON through Moshi annotations and passes it between Android
 * components as a Parcelable. writeToParcel flattens the fields in declaration order, and the
 * nested Creator reads them back in exactly that order, so the two must always be changed
 * together. The nullable Int and Boolean fields each carry a leading presence flag.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.Instant
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsArticle(
        @Json(name = "id") val id: Int,
        @Json(name = "title") val title: String? = null,
        @Json(name = "short_description") val shortDescription: String? = null,
        @Json(name = "root_page_id") val rootPageId: Int? = null,
        @Json(name = "show_localization_warning") val showLocalizationWarning: Boolean = false,
        @Json(name = "image_url") val imageUrl: String? = null,
        @Json(name = "mobile_image_url") val mobileImageUrl: String? = null,
        @Json(name = "thumbnail_image_url") val thumbnailImageUrl: String? = null,
        @Json(name = "created_at") val createdAt: Instant? = null,
        @Json(name = "is_date_hidden") val isDateHidden: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly because writeString accepts null. Only the nullable Int and
     * Boolean fields need the extra flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(shortDescription)

        // For example, rootPageId 42 writes 1 and then 42, while null writes a single 0. The
        // Creator reads that first Int to decide whether a second one follows.
        if (rootPageId == null) {
            dest.writeInt(0)
        } else {
            dest.apply {
                writeInt(1)
                writeInt(rootPageId)
            }
        }

        dest.writeInt(if (showLocalizationWarning) 1 else 0)
        dest.writeString(imageUrl)
        dest.writeString(mobileImageUrl)
        dest.writeString(thumbnailImageUrl)
        // Instant goes through Java serialization and is cast back to Instant? when read.
        dest.writeSerializable(createdAt)

        // Three states fit in at most two Ints: null writes 0, false writes 1 then 0, and true
        // writes 1 then 1.
        if (isDateHidden == null) {
            dest.writeInt(0)
        } else {
            dest.apply {
                writeInt(1)
                writeInt(if (isDateHidden) 1 else 0)
            }
        }
    }

    companion object {
        /**
         * Exposed as a static field because the Android framework looks up CREATOR by that name to
         * rebuild instances from a parcel.
         */
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<NewsArticle> {
        override fun createFromParcel(parcel: Parcel): NewsArticle {
            // Named arguments are evaluated in the order they are written, so the parcel reads
            // happen in the same sequence as the writes in writeToParcel.
            return NewsArticle(
                    id = parcel.readInt(),
                    title = parcel.readString(),
                    shortDescription = parcel.readString(),
                    rootPageId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    showLocalizationWarning = parcel.readInt() != 0,
                    imageUrl = parcel.readString(),
                    mobileImageUrl = parcel.readString(),
                    thumbnailImageUrl = parcel.readString(),
                    createdAt = parcel.readSerializable() as Instant?,
                    isDateHidden = if (parcel.readInt() != 0)
                        parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<NewsArticle?> {
            return arrayOfNulls(size)
        }
    }
}
