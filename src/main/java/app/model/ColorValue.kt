/*
 * Wraps a packed ARGB color int as a Parcelable value. Equality follows the int, toString gives a
 * hex string, and parse reads Android color strings. The parcel holds only the int, which the
 * nested creator reads back.
 */
package app.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class ColorValue(val value: Int) : Parcelable {
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ColorValue) {
            return false
        }
        return value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        // A color with any alpha below 0xFF keeps all eight hex digits, so 0x80FF0000 prints as
        // #80FF0000 while 0xFFFF0000 prints as #FF0000.
        return if (value and 0xff000000.toInt() != 0xff000000.toInt()) {
            String.format("#%08X", value)
        } else {
            // Opaque colors are written without the alpha byte
            String.format("#%06X", value and 0xffffff)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorValue> = ColorValueCreator()

        /**
         * An empty string is rejected here. Any other text goes to Color.parseColor, which throws
         * IllegalArgumentException for formats or names it does not know.
         */
        fun parse(str: String): ColorValue {
            if (str.length > 0) {
                val color = Color.parseColor(str)
                return ColorValue(color)
            }
            throw IllegalArgumentException("color was empty")
        }
    }

    class ColorValueCreator : Parcelable.Creator<ColorValue> {
        override fun createFromParcel(parcel: Parcel): ColorValue {
            return ColorValue(parcel.readInt())
        }

        override fun newArray(size: Int): Array<ColorValue?> {
            return arrayOfNulls(size)
        }
    }
}
