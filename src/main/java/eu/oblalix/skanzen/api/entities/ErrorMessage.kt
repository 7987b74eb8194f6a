/*
 * Field-and-message pair that Moshi builds from JSON and Android carries as a Parcelable; both
 * values are required strings, written and read back in the order field, then message.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorMessage(
    @Json(name = "field") val field: String,
    @Json(name = "message") val message: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(field)
        dest.writeString(message)
    }

    companion object CREATOR : Parcelable.Creator<ErrorMessage> {
        /**
         * Both reads are asserted with !!, so a parcel holding a null string throws
         * NullPointerException.
         */
        override fun createFromParcel(source: Parcel): ErrorMessage {
            return ErrorMessage(
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ErrorMessage?> {
            return arrayOfNulls(size)
        }
    }
}
