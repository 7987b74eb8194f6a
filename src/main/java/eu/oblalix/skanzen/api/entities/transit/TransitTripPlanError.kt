/*
 * Marks an error response; it carries no fields, so any content is ignored.
 */
package eu.oblalix.skanzen.api.entities.transit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TransitTripPlanError
