/*
 * Wraps an Event with a kind string so it can be shown as a featured item. The image comes from
 * the event's thumbnail URL and the title from the event's title. It travels through a Parcel by
 * writing kind first and then the event.
 */
package eu.oblalix.skanzen.api.entities.home

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import model.FeaturedItem

@JsonClass(generateAdapter = true)
data class EventFeaturedItem(
    @Json(name = "kind") override val kind: String,
    @Json(name = "event") val event: Event
) : FeaturedItem, Parcelable {

    override val image: String? get() = event.thumbnailImageUrl

    override val title: String? get() = event.title

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(kind)
        event.writeToParcel(dest, flags)
    }

    class EventFeaturedItemCreator : Parcelable.Creator<EventFeaturedItem> {
        /**
         * Reads kind and then the event, matching writeToParcel. The !! holds because kind is
         * non-null and was written as such.
         */
        override fun createFromParcel(parcel: Parcel): EventFeaturedItem =
            EventFeaturedItem(parcel.readString()!!, Event.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<EventFeaturedItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = EventFeaturedItemCreator()
    }

}
