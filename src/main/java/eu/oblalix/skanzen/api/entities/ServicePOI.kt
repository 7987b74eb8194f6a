/*
 * Holds one point of interest read from JSON and lets it pass between Android components as a
 * Parcelable. The @Json annotations set the JSON key of each field. Every field except id,
 * latitude, longitude and kind has a default. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order. Nullable values that Parcel cannot store directly are
 * written after a 0/1 presence flag.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.DestinationPlace
import app.model.RichText

@JsonClass(generateAdapter = true)
public data class ServicePOI(
    @Json(name = "id") override val id: Int,
    @Json(name = "title") override val title: RichText? = null,
    @Json(name = "subtitle") override val subtitle: String? = null,
    @Json(name = "latitude") override val latitude: Double,
    @Json(name = "longitude") override val longitude: Double,
    @Json(name = "is_closed") override val isClosed: Boolean? = null,
    @Json(name = "has_content") override val hasContent: Boolean? = null,
    @Json(name = "image_url") override val imageUrl: String? = null,
    @Json(name = "mobile_image_url") override val mobileImageUrl: String? = null,
    @Json(name = "thumbnail_image_url") override val thumbnailImageUrl: String? = null,
    @Json(name = "kind") val kind: String,
    @Json(name = "root_page_id") val rootPageId: Int?= null,
    @Json(name = "show_localization_warning") val showLocalizationWarning: Boolean = false
) : Parcelable, DestinationPlace
{
    // True exactly when the JSON or the parcel supplied a root_page_id.
    override val hasRootPageId: Boolean
        get() = rootPageId != null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // The presence flag comes first: a null title writes only 0, and any other title writes 1
        // followed by the RichText's own data, which createFromParcel reads back through
        // RichText.CREATOR.
        dest.writeInt(if (title == null) 0 else 1)
        title?.writeToParcel(dest, flags)
        dest.writeString(subtitle)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)

        // Example: isClosed = false writes 1 then 0, while isClosed = null writes only 0, so a
        // reader must check the flag before reading a second int.
        dest.writeInt(if (isClosed == null) 0 else 1)
        if (isClosed != null)
            dest.writeInt(if (isClosed) 1 else 0);

        dest.writeInt(if (hasContent == null) 0 else 1)
        if (hasContent != null)
            dest.writeInt(if (hasContent) 1 else 0)

        dest.writeString(imageUrl)
        dest.writeString(mobileImageUrl)
        dest.writeString(thumbnailImageUrl)
        dest.writeString(kind)
        // rootPageId = 42 writes 1 then 42, and null writes only 0.
        dest.writeInt(if (rootPageId == null) 0 else 1)
        if (rootPageId != null)
            dest.writeInt(rootPageId)

        dest.writeInt(if (showLocalizationWarning) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ServicePOI> {
        override fun createFromParcel(parcel: Parcel): ServicePOI {
            // Reads the fields in the exact order writeToParcel wrote them, so any change to the
            // write order must be mirrored here; kind is asserted non-null because the non-null
            // kind is always written.
            return ServicePOI(
                    id = parcel.readInt(),
                    title = if (parcel.readInt() == 0) null else RichText.CREATOR.createFromParcel(parcel),
                    subtitle = parcel.readString(),
                    latitude = parcel.readDouble(),
                    longitude = parcel.readDouble(),
                    isClosed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    hasContent = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    imageUrl = parcel.readString(),
                    mobileImageUrl = parcel.readString(),
                    thumbnailImageUrl = parcel.readString(),
                    kind = parcel.readString()!!,
                    rootPageId = if (parcel.readInt() != 0) parcel.readInt() else null,
                    showLocalizationWarning = parcel.readInt() != 0
            )
        }

        /**
         * Parcel uses this to allocate typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<ServicePOI?> {
            return arrayOfNulls(size)
        }
    }
}
