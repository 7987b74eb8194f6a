/*
 * Moshi adapter that reads a ColorValue from a JSON string with ColorValue.parse and writes it
 * back with toString().
 */
package eu.oblalix.skanzen.api.serializers.adapters

import app.model.ColorValue
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

class MoshiColorAdapter {

    @FromJson
    fun fromJson(value: String): ColorValue {
        try {
            return ColorValue.parse(value)
        } catch (e: Exception) {
            // Any parse exception becomes a JsonDataException that keeps the cause, so Moshi
            // reports malformed input.
            throw JsonDataException(e)
        }
    }

    @ToJson
    fun toJson(value: ColorValue): String = value.toString()
}
