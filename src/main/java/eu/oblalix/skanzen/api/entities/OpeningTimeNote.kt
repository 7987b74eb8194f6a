/*
 * Holds a note text together with the start and end date strings it applies between, readable from
 * JSON and passable between Android components as a Parcelable. endDate is the only mutable
 * property, and because it is part of the data class, reassigning it changes equality and hash
 * code.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Poznámka k otváracím hodinám platná od `startDate` do `endDate`.
 */
@JsonClass(generateAdapter = true)
data class OpeningTimeNote(
    @Json(name = "start_date") val startDate: String,
    @Json(name = "end_date") var endDate: String,
    @Json(name = "note") val note: String
) : Parcelable {
    /**
     * Reads three strings in the order writeToParcel writes them, and a null string throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(note)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpeningTimeNote> {
        override fun createFromParcel(parcel: Parcel): OpeningTimeNote {
            return OpeningTimeNote(parcel)
        }

        override fun newArray(size: Int): Array<OpeningTimeNote?> {
            return arrayOfNulls(size)
        }
    }
}
