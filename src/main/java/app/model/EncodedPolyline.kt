/*
 * Holds a polyline as a list of LatLng points. It is built either from the list directly or by
 * decoding a Google encoded polyline string through PolyUtil. Equality and hashing follow the
 * point list. When parcelled it writes a count and then each point, and the nested creator reads
 * them back in that same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil

class EncodedPolyline(val latLngs: List<LatLng>) : Parcelable {

    /**
     * Decodes the encoded polyline format into points; the string itself is not kept.
     */
    constructor(str: String) : this(PolyUtil.decode(str))

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EncodedPolyline) {
            return false
        }
        return latLngs == other.latLngs
    }

    override fun hashCode(): Int {
        return latLngs.hashCode()
    }

    override fun toString(): String {
        return "EncodedPolyline(latLngs=$latLngs)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count must come first because createFromParcel reads it to know how many points
        // follow.
        dest.writeInt(latLngs.size)
        latLngs.forEach { dest.writeParcelable(it, flags) }
    }

    class EncodedPolylineCreator : Parcelable.Creator<EncodedPolyline> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): EncodedPolyline {
            val size = parcel.readInt()
            val list = ArrayList<LatLng?>(size)
            repeat(size) {
                @Suppress("DEPRECATION")
                val latLng = parcel.readParcelable<LatLng>(EncodedPolyline::class.java.classLoader)
                list.add(latLng)
            }
            return EncodedPolyline(list as List<LatLng>)
        }

        override fun newArray(size: Int): Array<EncodedPolyline?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EncodedPolyline> = EncodedPolylineCreator()

        fun parse(str: String): EncodedPolyline {
            return EncodedPolyline(str)
        }
    }
}
