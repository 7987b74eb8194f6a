/*
 * Moshi adapter that converts threeten LocalDate values to and from ISO-8601 calendar-date
 * strings, parsing with LocalDate.parse and writing with toString.
 */
package eu.oblalix.skanzen.api.serializers.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDate

/**
 * A Moshi adapter to serialize/deserialize [LocalDate] objects into strings:
 */
class MoshiLocalDateAdapter {

    @FromJson
    fun fromJson(value: String): LocalDate {
        return try {
            LocalDate.parse(value)
        } catch (e: Exception) {
            // Text that is not an ISO date, or not a valid one, fails to parse and is rethrown as
            // JsonDataException with the cause kept.
            throw JsonDataException(e)
        }
    }

    @ToJson
    fun toJson(value: LocalDate): String = value.toString()
}
