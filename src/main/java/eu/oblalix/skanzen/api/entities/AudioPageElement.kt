/*
 * Audio page element that Moshi builds from JSON and Android passes between components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order: two ints,
 * then type, text content, heading and audio URL as strings.
 */
package eu.oblalix.skanzen.api.entities

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pages.PageElement

@SuppressLint("ParcelCreator")
@JsonClass(generateAdapter = true)
data class AudioPageElement(

    @Json(name = "id")
    override val id: Int,

    @Json(name = "position")
    override val position: Int,

    @Json(name = "type")
    override val type: String,

    @Json(name = "text_content")
    val textContent: String? = null,

    @Json(name = "text_heading")
    val textHeading: String? = null,

    @Json(name = "audio_url")
    val audioUrl: String

) : PageElement, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * type and audioUrl are written as non-null strings, which createFromParcel relies on when it
     * asserts them with !!.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(position)
        dest.writeString(type)
        dest.writeString(textContent)
        dest.writeString(textHeading)
        dest.writeString(audioUrl)
    }

    companion object CREATOR : Parcelable.Creator<AudioPageElement> {

        /**
         * Reads in write order; a parcel holding null in the type or audio URL slot throws
         * NullPointerException.
         */
        override fun createFromParcel(source: Parcel): AudioPageElement =
            AudioPageElement(
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString(),
                source.readString(),
                source.readString()!!
            )

        override fun newArray(size: Int): Array<AudioPageElement?> =
            arrayOfNulls(size)
    }
}
