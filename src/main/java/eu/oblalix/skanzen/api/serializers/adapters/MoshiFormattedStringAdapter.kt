/*
 * Moshi adapter that turns a JSON string into RichText with RichText.parse and writes it back with
 * toString().
 */
package eu.oblalix.skanzen.api.serializers.adapters

import app.model.RichText
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

class MoshiFormattedStringAdapter {

    @FromJson
    fun fromJson(value: String): RichText {
        try {
            return RichText.parse(value)
        } catch (e: Exception) {
            // Any exception from parsing becomes a JsonDataException that keeps the cause, so
            // Moshi reports invalid data.
            throw JsonDataException(e)
        }
    }

    @ToJson
    fun toJson(value: RichText): String = value.toString()
}
