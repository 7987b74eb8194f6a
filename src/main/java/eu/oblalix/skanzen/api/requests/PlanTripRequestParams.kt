/*
 * Holds trip-planning parameters that are sent either as JSON with snake_case keys or, through
 * toQueryMap, as camelCase query parameters. The setters format coordinates under Locale.US with
 * six decimals, so the separator is always a dot; for example, latitude 48.2 becomes "48.200000".
 */
package eu.oblalix.skanzen.api.requests

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.DestinationPlace
import java.util.Locale

@JsonClass(generateAdapter = true)
data class PlanTripRequestParams(
	@Json(name = "from_place") var fromPlace: String? = null,
	@Json(name = "to_place") var toPlace: String? = null,
	@Json(name = "mode") var mode: String? = null,
	@Json(name = "num_itineraries") var numItineraries: Int? = null
) {
	@Suppress("MemberVisibilityCanBePrivate")
	fun toQueryMap() : Map<String, String> {
		// Only non-null fields are added, so unset parameters are left out of the query entirely.
		val queryMap = HashMap<String, String>()

		fromPlace?.let {
			queryMap["fromPlace"] = it
		}

		toPlace?.let {
			queryMap["toPlace"] = it
		}

		mode?.let {
			queryMap["mode"] = it
		}

		numItineraries?.let {
			queryMap["numItineraries"] = it.toString()
		}

		return queryMap
	}

	fun setFromLocation(location: Location) {
		fromPlace = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude)
	}

	fun setFromLatLng(latLng: LatLng) {
		fromPlace = String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude)
	}

	fun setToPlace(place: DestinationPlace) {
		// The destination is written as the title text, then "::", then the coordinates.
		toPlace = String.format(Locale.US, "%s::%.6f,%.6f", place.title?.plainText ?: "", place.latitude, place.longitude)
	}
}
