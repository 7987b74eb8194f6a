/*
 * Represents a FeaturedItem that carries only its kind string and can be read from JSON and passed
 * through Parcels; title and image always return null.
 */
package eu.oblalix.skanzen.api.entities.home

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import model.FeaturedItem

@JsonClass(generateAdapter = true)
data class UnknownFeaturedItem(
    @Json(name = "kind") override val kind: String
) : FeaturedItem, Parcelable {
    override val title: String? get() = null
    override val image: String? get() = null

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(kind)
    }
    companion object {
        @JvmField
        val CREATOR = UnknownFeaturedItemCreator()
    }

    class UnknownFeaturedItemCreator : Parcelable.Creator<UnknownFeaturedItem> {
        /**
         * kind is the only value written, so reading one string restores it. The non-null
         * assertion holds because kind is non-null when writeToParcel writes it.
         */
        override fun createFromParcel(parcel: Parcel): UnknownFeaturedItem = UnknownFeaturedItem(
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<UnknownFeaturedItem?> = arrayOfNulls(size)
    }
}
