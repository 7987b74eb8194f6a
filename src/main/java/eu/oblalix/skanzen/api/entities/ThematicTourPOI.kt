/*
 * Holds one point-of-interest entry of a thematic tour. It is read from JSON through a generated
 * Moshi adapter and passed between Android components as a Parcelable, whose write order and read
 * order must match.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.RichText

@JsonClass(generateAdapter = true)
data class ThematicTourPOI(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: RichText? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "position") val position: Int,
    @Json(name = "point_of_interest") val poi: POI? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is id, a 1/0 flag then title, description, position, and a 1/0 flag then poi.
     * createFromParcel reads the same sequence, so any change here must be mirrored there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        title?.let {
            dest.writeInt(1)
            title.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        dest.writeString(description)
        dest.writeInt(position)
        poi?.let {
            dest.writeInt(1)
            poi.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }

    class PoiCreator : Parcelable.Creator<ThematicTourPOI> {
        override fun createFromParcel(parcel: Parcel): ThematicTourPOI {
            return ThematicTourPOI(
                id = parcel.readInt(),
                title = if (parcel.readInt() == 0) null else RichText.CREATOR.createFromParcel(parcel),
                description = parcel.readString(),
                position = parcel.readInt(),
                poi =  if (parcel.readInt() == 0) null else POI.CREATOR.createFromParcel(parcel)

            )
        }

        override fun newArray(size: Int): Array<ThematicTourPOI?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThematicTourPOI> = PoiCreator()
    }

}
