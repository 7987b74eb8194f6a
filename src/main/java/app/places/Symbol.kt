/*
 * Describes one inline symbol through a text id, a string resource for its description and a
 * drawable for its icon, with value equality and hashing over all three fields.
 */
package app.places

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal class Symbol(private val id: String, @StringRes val nameResourceId: Int, @DrawableRes val iconResourceId: Int) {
    /**
     * This is the token searched for in text; for example, id "aktiv" gives "&aktiv;".
     */
    val key: String
        get() = "&$id;"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Symbol) return false

        if (id != other.id) return false
        if (nameResourceId != other.nameResourceId) return false
        if (iconResourceId != other.iconResourceId) return false

        return true
    }

    /**
     * Combines the fields with the factor 31, in the same order that equals compares them.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + nameResourceId.hashCode()
        result = 31 * result + iconResourceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Symbol(id=$id, nameResourceId=$nameResourceId, iconResourceId=$iconResourceId)"
    }
}
