/*
 * Models an API error body that Moshi parses and that Android components pass around as a
 * Parcelable. fromThrowable turns a failed Retrofit HTTP call into an instance by reading its
 * error body as JSON. The private Parcel constructor and writeToParcel must keep the same field
 * order: status, message, then a null flag for errors followed by the list.
 */
package eu.oblalix.skanzen.api.responses

import android.os.Parcel
import android.os.Parcelable

import retrofit2.HttpException

import eu.oblalix.skanzen.api.entities.ErrorMessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException

import java.io.IOException

import serialization.JsonSerializer

@JsonClass(generateAdapter = true)
data class ErrorResponse(
    @Json(name = "status") val status: Int,
    @Json(name = "message") val message: String? = null,
    @Json(name = "errors") val errors: List<ErrorMessage>? = null
) : Parcelable {

    /**
     * Reads in writeToParcel's order. A flag of 0 restores errors as null; otherwise a size and
     * that many entries follow, so an empty list comes back empty rather than null.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.run {
        if (readInt() == 0){
            null
        } else {
            val size = readInt()
            MutableList(size) {
                ErrorMessage.CREATOR.createFromParcel(parcel)
            }
        }
    })

    fun hasMessage() = !message.isNullOrEmpty()

    companion object {
        @JvmStatic
        fun fromThrowable(e: Throwable): ErrorResponse? {

            // Returns null for any other throwable, or when response() or its errorBody() is null.
            if (e !is HttpException)
                return null

            if (e.response() == null)
                return null

            // string() reads the whole body text. A read failure or malformed JSON below yields
            // null rather than an exception, and fromJson itself may also return null, for example
            // for a JSON null body.
            val body = e.response()!!.errorBody() ?: return null

            val moshi = JsonSerializer.instance()
            return try {
                moshi.adapter(ErrorResponse::class.java).fromJson(body.string())
            } catch (e: IOException) {
                return null
            } catch (e: JsonDataException) {
                return null
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorResponse> {
            override fun createFromParcel(parcel: Parcel): ErrorResponse {
                return ErrorResponse(parcel)
            }

            override fun newArray(size: Int): Array<ErrorResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(status)
            writeString(message)
            // Example: errors = [a, b] writes 1, 2, a, b; errors = null writes only 0.
            if (errors == null){ writeInt(0) } else { writeInt(1)
                writeInt(errors.size)
                errors.forEach {
                    it.writeToParcel(this, flags)
                }
            }
        }
    }
}
