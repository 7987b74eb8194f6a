/*
 * Describes a point of interest that Moshi fills from JSON and that Android can pass between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * PoiCreator.createFromParcel reads them back in that same order, so the two must change together.
 * Nullable numbers, booleans and nested values go through writeNullable and readNullable, which
 * put an int flag before the value. Nullable strings use writeString and readString, which carry
 * null themselves.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import app.model.DestinationPlace
import app.model.ColorValue
import app.model.RichText
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class POI(
    @Json(name = "id") override val id: Int,
    @Json(name = "title") override val title: RichText? = null,
    @Json(name = "subtitle") override val subtitle: String? = null,
    @Json(name = "latitude") override val latitude: Double? = null,
    @Json(name = "longitude") override val longitude: Double? = null,
    @Json(name = "is_closed") override val isClosed: Boolean? = null,
    @Json(name = "image_url") override val imageUrl: String? = null,
    @Json(name = "mobile_image_url") override val mobileImageUrl: String? = null,
    @Json(name = "thumbnail_image_url") override val thumbnailImageUrl: String? = null,
    @Json(name = "is_visible_on_map") val isVisibleOnMap: Boolean? = null,
    @Json(name = "color") val color: ColorValue? = null,
    @Json(name = "root_page_id") val rootPageId: Int? = null,
    @Json(name = "show_localization_warning") val showLocalizationWarning: Boolean = false,
) : DestinationPlace, Parcelable {
    /**
     * Computed once when the object is built, so rootPageId = 7 gives true. Because it is declared
     * in the body, it is left out of equals, hashCode, toString and the parameters of copy.
     */
    override val hasRootPageId: Boolean = rootPageId != null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order is the parcel format: each write must have its matching read at the same
        // position in createFromParcel, or every later field is misread.
        dest.writeInt(id)
        writeNullable(dest, title) { it.writeToParcel(dest, flags) }
        dest.writeString(subtitle)
        writeNullable(dest, latitude) { dest.writeDouble(it) }
        writeNullable(dest, longitude) { dest.writeDouble(it) }
        // Booleans travel as ints, true as 1 and false as 0, and the reader treats any non-zero
        // value as true. So a present false takes two ints: flag 1, then 0.
        writeNullable(dest, isClosed) { dest.writeInt(if (it) 1 else 0) }
        dest.writeString(imageUrl)
        dest.writeString(mobileImageUrl)
        dest.writeString(thumbnailImageUrl)
        writeNullable(dest, isVisibleOnMap) { dest.writeInt(if (it) 1 else 0) }
        writeNullable(dest, color) { it.writeToParcel(dest, flags) }
        writeNullable(dest, rootPageId) { dest.writeInt(it) }
        // Non-null, so it is written without a presence flag.
        dest.writeInt(if (showLocalizationWarning) 1 else 0)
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
        /**
         * Exposes CREATOR as a static Java field, which is where Android's Parcelable machinery
         * looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<POI> = PoiCreator()
    }

    class PoiCreator : Parcelable.Creator<POI> {
        override fun createFromParcel(parcel: Parcel): POI = POI(
            id = parcel.readInt(),
            title = readNullable(parcel) { RichText.CREATOR.createFromParcel(parcel) },
            subtitle = parcel.readString(),
            latitude = readNullable(parcel) { parcel.readDouble() },
            longitude = readNullable(parcel) { parcel.readDouble() },
            isClosed = readNullable(parcel) { parcel.readInt() != 0 },
            imageUrl = parcel.readString(),
            mobileImageUrl = parcel.readString(),
            thumbnailImageUrl = parcel.readString(),
            isVisibleOnMap = readNullable(parcel) { parcel.readInt() != 0 },
            color = readNullable(parcel) { ColorValue.CREATOR.createFromParcel(parcel) },
            rootPageId = readNullable(parcel) { parcel.readInt() },
            showLocalizationWarning = parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<POI?> = arrayOfNulls(size)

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
