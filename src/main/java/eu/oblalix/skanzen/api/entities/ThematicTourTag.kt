/*
 * Holds a tag with an id and a rich-text title, read from the JSON key name through a generated
 * Moshi adapter and passed between Android components as a Parcelable.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.RichText

@JsonClass(generateAdapter = true)
data class ThematicTourTag(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val title: RichText? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, then either 1 followed by the title or just 0. TagCreator reads the values back
     * in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        title?.let {
            dest.writeInt(1)
            title.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }

    class TagCreator : Parcelable.Creator<ThematicTourTag> {
        override fun createFromParcel(parcel: Parcel): ThematicTourTag {
            return ThematicTourTag(
                id = parcel.readInt(),
                title = if (parcel.readInt() == 0) null else RichText.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ThematicTourTag?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThematicTourTag> = TagCreator()
    }

}
