/*
 * Moshi adapter that turns a JSON string into a Timestamp with Timestamp.parse and writes it back
 * with toString().
 */
package eu.oblalix.skanzen.api.serializers.adapters

import app.model.Timestamp
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

class MoshiDurationAdapter {

    @FromJson
    fun fromJson(value: String): Timestamp {
        try {
            return Timestamp.parse(value)
        } catch (e: Exception) {
            // Any parse failure is wrapped in JsonDataException, keeping the cause, so Moshi
            // treats it as bad data.
            throw JsonDataException(e)
        }
    }

    @ToJson
    fun toJson(value: Timestamp): String = value.toString()
}
