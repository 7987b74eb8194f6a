/*
 * Wraps a route shape: one encoded polyline taken from the JSON "points" field.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.EncodedPolyline

@JsonClass(generateAdapter = true)
data class TransitPolyline(
  @Json(name = "points") val points: EncodedPolyline
)
