/*
 * Holds one day's opening-hours entry read from JSON and passed between Android components as a
 * Parcelable, and turns its weekday number and date string into display values. parseDate feeds
 * formatDisplayDate, and the Parcel constructor and writeToParcel must keep the same field order.
 */
package eu.oblalix.skanzen.api.entities

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@JsonClass(generateAdapter = true)
data class OpeningTime(
    @Json(name = "date") val date: String,
    @Json(name = "weekday") val weekday: Int,
    @Json(name = "value") val value: String
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, and a null string in the parcel throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    /**
     * Returns a string resource id, not text. Values 1 to 6 map to Monday to Saturday, both 0 and
     * 7 map to Sunday, and any other number gives 0.
     */
    fun getWeekdayLabel(resources: Resources) = when (weekday) {
        1 -> R.string.monday
        2 -> R.string.tuesday
        3 -> R.string.wednesday
        4 -> R.string.thursday
        5 -> R.string.friday
        6 -> R.string.saturday
        0, 7 -> R.string.sunday
        else -> 0
    }

    /**
     * Formátuje dátum vzorom "MMMM d, EEEE" v predvolenom locale.
     * Prvé písmeno sa vždy zmení na veľké.
     */
    fun formatDisplayDate(resources: Resources): String? {
        val cal = parseDate() ?: return null
        val fmt = SimpleDateFormat("MMMM d, EEEE", Locale.getDefault())
        return fmt.format(cal.time).capitalize()
    }

    /** Parsuje "YYYY-MM-DD" na Calendar (00:00 v lokálnej TZ). */
    fun parseDate(): Calendar? {
        // Needs exactly three dash-separated integer parts, and any other shape or a non-numeric
        // part returns null.
        val parts = date.split("-")
        if (parts.size != 3) return null
        val y = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        val d = parts[2].toIntOrNull() ?: return null
        val cal = Calendar.getInstance()
        // clear() wipes the current time, including milliseconds, so the result is exactly
        // midnight.
        cal.clear()
        // Calendar months are zero-based, so a month part of 3 is stored as 2. The default
        // calendar is lenient, so a day such as 32 rolls into the next month instead of failing.
        cal.set(y, m - 1, d, 0, 0, 0)
        return cal
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeInt(weekday)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun String.capitalize(): String = this[0].uppercaseChar() + substring(1)

    companion object CREATOR : Parcelable.Creator<OpeningTime> {
        override fun createFromParcel(parcel: Parcel): OpeningTime {
            return OpeningTime(parcel)
        }

        override fun newArray(size: Int): Array<OpeningTime?> {
            return arrayOfNulls(size)
        }
    }
}
