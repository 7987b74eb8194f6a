/*
 * Holds the required JSON arrays "pois" and "service_pois". Its adapter fails if either is absent
 * or null.
 */
package eu.oblalix.skanzen.api.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ServicePOI

@JsonClass(generateAdapter = true)
data class POIsIndexResponse(
    @Json(name = "pois") val pois: List<POI>,
    @Json(name = "service_pois") val servicePois: List<ServicePOI>,
)
