/*
 * Holds one thematic tour read from JSON through a Moshi-generated adapter and passed between
 * Android components via Parcelize. Every property has a default, so an empty JSON object yields
 * id -1, distance 0 and nulls elsewhere.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.model.EncodedPolyline
import app.model.RichText
import app.model.Timestamp

/**
 * Points of interest come from thematic_tour_point_of_interests; if the key is absent, tourPOIs
 * stays null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ThematicTour(
	@Json(name="id") val id : Int = -1,
	@Json(name="title") val title : RichText? = null,
	@Json(name="description") val description : String? = null,
	@Json(name="duration") val duration : Timestamp? = null,
	@Json(name="polyline") val polyline: EncodedPolyline? = null,
	@Json(name="image_url") val imageUrl : String? = null,
	@Json(name="mobile_image_url") val mobileImageUrl : String? = null,
	@Json(name="thumbnail_image_url") val thumbnailImageUrl : String? = null,
	@Json(name="distance") val distance : Int? = 0,
	@Json(name="thematic_tour_point_of_interests") val tourPOIs: List<ThematicTourPOI>? = null,
	@Json(name="root_page_id") val rootPageId: Int? = null,
) : Parcelable
