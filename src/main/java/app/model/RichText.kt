/*
 * Wraps a text string as a Parcelable value whose equality, hashing and toString all come from the
 * raw string, with plainText derived from it through TextHelper. Parsing and parcelling keep the
 * string unchanged.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import text.TextHelper

class RichText(val text: String) : Parcelable {
    val isNotEmpty: Boolean
        get() = text.length > 0

    /**
     * Computed again on every access, not cached.
     */
    val plainText: String
        get() = TextHelper.getPlainText(text)

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RichText) {
            return false
        }
        return text == other.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return text
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RichText> = RichTextCreator()

        fun parse(str: String): RichText {
            return RichText(str)
        }
    }

    class RichTextCreator : Parcelable.Creator<RichText> {
        override fun createFromParcel(parcel: Parcel): RichText {
            // writeToParcel always writes a non-null string, so a null read here throws through
            // the !! instead of building a RichText.
            return RichText(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RichText?> {
            return arrayOfNulls(size)
        }
    }
}
