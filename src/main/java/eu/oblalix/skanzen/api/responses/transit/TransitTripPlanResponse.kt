/*
 * Top-level transit trip-plan reply. version, status, code, text and currentTime carry no
 * defaults, while data defaults to null when it is absent.
 */
package eu.oblalix.skanzen.api.responses.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitTripPlanResponse(
    @Json(name = "version") val version: Int,
    @Json(name = "status") val status: String,
    @Json(name = "code") val code: Int,
    @Json(name = "text") val text: String,
    @Json(name = "currentTime") val currentTime: Long,
    @Json(name = "data") val data: TransitTripPlanData? = null
)
