/*
 * Holds one program entry read from JSON and lets it travel through Android Parcels; only id is
 * required, and every other property defaults to null. writeToParcel and ProgramItemCreator must
 * handle the fields in the same order and encoding, because a Parcel is read back by position.
 */
package eu.oblalix.skanzen.api.entities.home

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

@JsonClass(generateAdapter = true)
data class ProgramItem(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String? = null,
    @Json(name = "short_description") val shortDescription: String? = null,
    @Json(name = "starts_at") val startsAt: Instant? = null,
    @Json(name = "ends_at") val endsAt: Instant? = null,
    @Json(name = "schedule_description") val scheduleDescription: String? = null,
    @Json(name = "root_page_id") val rootPageId: Int? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "mobile_image_url") val mobileImageUrl: String? = null,
    @Json(name = "thumbnail_image_url") val thumbnailImageUrl: String? = null,
    ) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Strings and Instants are written as nullable values, so null fields come back as null. Only
     * rootPageId needs its own presence flag, because writeInt cannot store null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(shortDescription)
        // Instant values go through Java serialization and are cast back after readSerializable.
        dest.writeSerializable(startsAt)
        dest.writeSerializable(endsAt)
        dest.writeString(scheduleDescription)
        // Presence flag 1 followed by the value, or a single 0 when absent
        dest.writeInt(rootPageId?.let{
            dest.writeInt(1)
            // The inner writeInt(1) runs while the outer argument is evaluated, so it lands in the
            // Parcel before the value. Example: rootPageId 42 writes 1 then 42, while null makes
            // let return null and the elvis writes a single 0.
            rootPageId
        } ?: 0)
        dest.writeString(imageUrl)
        dest.writeString(mobileImageUrl)
        dest.writeString(thumbnailImageUrl)
    }

    companion object {
        @JvmField
        val CREATOR = ProgramItemCreator()
    }

    class ProgramItemCreator : Parcelable.Creator<ProgramItem> {
        override fun createFromParcel(parcel: Parcel): ProgramItem = ProgramItem(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readSerializable() as Instant?,
            parcel.readSerializable() as Instant?,
            parcel.readString(),
            parcel.readInt().let {
                // Reads the presence flag first, and only a nonzero flag is followed by a value;
                // one read too many or too few here would shift every later string.
                if (it == 0) null else parcel.readInt()
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString())
        override fun newArray(size: Int): Array<ProgramItem?> = arrayOfNulls(size)
    }
}
