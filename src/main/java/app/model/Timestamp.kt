/*
 * Stores a duration as float seconds and derives hours, minutes, seconds and milliseconds from it.
 * format gives a zero-padded clock string that also serves as the query value. toLocalizedString
 * builds a spaced string from string resources, and parse reads the colon form back.
 */
package app.model

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import eu.oblalix.skanzen.R
import java.util.Locale

class Timestamp(private val totalSeconds: Float) : Parcelable {
    /**
     * For 1, 2, 3, 500 this yields 3600 + 120 + 3 + 0.5 = 3723.5 seconds.
     */
    constructor(hours: Int, minutes: Int, seconds: Int, millis: Int) : this(
        hours * 3600.0f + minutes * 60.0f + seconds + millis / 1000.0f
    )

    fun toLocalizedString(resources: Resources): String {
        val hours = hours
        val minutes = minutes
        val seconds = seconds
        val sb = StringBuilder()
        val space = " "
        // Zero parts are skipped, so a zero duration gives an empty string and 90 seconds gives
        // only the minutes and seconds parts.
        if (hours != 0) {
            val string = resources.getString(R.string.timestamp_hours, hours)
            sb.append(string)
        }
        if (minutes != 0) {
            if (sb.length > 0) {
                sb.append(space)
            }
            val string = resources.getString(R.string.timestamp_minutes, minutes)
            sb.append(string)
        }
        if (seconds != 0) {
            if (sb.length > 0) {
                sb.append(space)
            }
            val string = resources.getString(R.string.timestamp_seconds, seconds)
            sb.append(string)
        }
        return sb.toString()
    }

    /**
     * Hours are not wrapped at 24, so 90000 seconds reports 25.
     */
    val hours: Int
        get() = (totalSeconds / 3600.0f).toInt()

    /**
     * With 3723.5 seconds the fraction 0.5 gives 500, while minutes gives 2 and seconds gives 3.
     */
    val millis: Int
        get() = Math.round(1000.0f * (totalSeconds % 1.0f))

    val minutes: Int
        get() = (totalSeconds / 60.0f % 60.0f).toInt()

    val seconds: Int
        get() = (totalSeconds % 60.0f).toInt()

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Timestamp) {
            return false
        }
        // compareTo keeps equals consistent with Float.hashCode, so NaN equals itself and 0.0
        // differs from -0.0.
        return totalSeconds.compareTo(other.totalSeconds) == 0
    }

    override fun hashCode(): Int {
        return totalSeconds.hashCode()
    }

    fun format(): String {
        val hours = hours
        val minutes = minutes
        val seconds = seconds
        val millis = millis
        // 3723.5 formats as 01:02:03.500 and 3723 as 01:02:03. Locale.US keeps the digits ASCII.
        return if (millis != 0) {
            String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis)
        } else {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    override fun toString(): String {
        return this.format()
    }

    /**
     * The API takes max_duration in format()'s form, the one the filters list is sent in.
     */
    fun toQueryValue(): String = format()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(totalSeconds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Timestamp> = TimestampCreator()

        fun parse(str: String): Timestamp {
            // Only the first three parts are read. Fewer than three throws
            // IndexOutOfBoundsException, and a fractional part such as 03.5 throws
            // NumberFormatException, so format output with milliseconds does not parse back.
            val split = str.split(":")
            val radix = 10
            val hours = Integer.parseInt(split[0], radix)
            val minutes = Integer.parseInt(split[1], radix)
            val seconds = Integer.parseInt(split[2], radix)
            return Timestamp(hours, minutes, seconds, 0)
        }
    }

    class TimestampCreator : Parcelable.Creator<Timestamp> {
        override fun createFromParcel(parcel: Parcel): Timestamp {
            return Timestamp(parcel.readFloat())
        }

        override fun newArray(size: Int): Array<Timestamp?> {
            return arrayOfNulls(size)
        }
    }
}
