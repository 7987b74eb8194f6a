/*
 * Moshi adapter that reads an EncodedPolyline from a JSON string with EncodedPolyline.parse and
 * writes it back with its toString().
 */
package eu.oblalix.skanzen.api.serializers.adapters

import app.model.EncodedPolyline
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

class MoshiEncodedPolylineAdapter {

    @FromJson
    fun fromJson(value: String): EncodedPolyline {
        try {
            return EncodedPolyline.parse(value)
        } catch (e: Exception) {
            // Any parse error is rethrown as JsonDataException, keeping the cause, so Moshi
            // handles it as malformed JSON.
            throw JsonDataException(e)
        }
    }

    @ToJson
    fun toJson(value: EncodedPolyline): String = value.toString()
}
