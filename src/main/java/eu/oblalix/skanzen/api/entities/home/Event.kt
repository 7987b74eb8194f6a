/*
 * Describes an event read from JSON, where every field except id is optional and defaults to null,
 * and carries it across Android Parcels. writeToParcel and EventCreator.createFromParcel must
 * agree field by field on order and encoding. Strings and Instants are written directly. The
 * nullable Int and Boolean each take a flag int, followed by the value only when one is present.
 */
package eu.oblalix.skanzen.api.entities.home

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import models.EventInfo
import org.threeten.bp.Instant

@JsonClass(generateAdapter = true)
data class Event(
    @Json(name = "id")
    override val id: Int,

    @Json(name = "title")
    override val title: String? = null,

    @Json(name = "short_description")
    override val shortDescription: String? = null,

    @Json(name = "starts_at")
    override val startsAt: Instant? = null,

    @Json(name = "ends_at")
    override val endsAt: Instant? = null,

    @Json(name = "root_page_id")
    override val rootPageId: Int? = null,

    @Json(name = "is_private")
    override val isPrivate: Boolean? = null,

    @Json(name = "identifier")
    override val identifier: String? = null,

    @Json(name = "image_url")
    override val imageUrl: String? = null,

    @Json(name = "mobile_image_url")
    override val mobileImageUrl: String? = null,

    @Json(name = "thumbnail_image_url")
    override val thumbnailImageUrl: String? = null
    ): EventInfo, Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(shortDescription)
        // startsAt and endsAt go through Java serialization, so null round-trips and the reader
        // casts back to Instant?.
        dest.writeSerializable(startsAt)
        dest.writeSerializable(endsAt)
        // A flag of 0 means null and a flag of 1 is followed by the value, so 42 becomes the ints
        // 1, 42 and null becomes the single int 0.
        if(rootPageId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rootPageId)
        }
        if(isPrivate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // After the flag, the Boolean is stored as int 1 or 0, so true becomes 1, 1 and false
            // becomes 1, 0.
            dest.writeInt(if(isPrivate) 1 else 0)
        }
        dest.writeString(identifier)
        dest.writeString(imageUrl)
        dest.writeString(mobileImageUrl)
        dest.writeString(thumbnailImageUrl)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Event> = EventCreator()
    }
    class EventCreator: Parcelable.Creator<Event> {
        /**
         * Arguments are read by position in the exact order writeToParcel wrote them, so
         * reordering either side shifts every later field.
         */
        override fun createFromParcel(source: Parcel) = Event(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readSerializable() as Instant?,
            source.readSerializable() as Instant?,
            if(source.readInt() == 0) {
                null
            } else {
                source.readInt()
            },
            if(source.readInt() == 0) {
                null
            } else {
                // Any nonzero int decodes as true.
                source.readInt() != 0
            },
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
        )
        override fun newArray(size: Int) = arrayOfNulls<Event>(size)
    }
}
