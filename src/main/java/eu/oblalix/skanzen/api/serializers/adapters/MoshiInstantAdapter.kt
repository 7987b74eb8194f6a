/*
 * Moshi adapter that converts threeten Instant values to and from ISO-8601 strings using
 * Instant.parse and Instant.toString.
 */
package eu.oblalix.skanzen.api.serializers.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson
import org.threeten.bp.Instant

class MoshiInstantAdapter {

    @FromJson
    fun fromJson(value: String): Instant {
        return try {
            Instant.parse(value)
        } catch (e: Exception) {
            // A DateTimeParseException or any other failure is wrapped as JsonDataException,
            // keeping the cause.
            throw JsonDataException(e)
        }
    }

    @ToJson
    fun toJson(value: Instant): String = value.toString()
}
