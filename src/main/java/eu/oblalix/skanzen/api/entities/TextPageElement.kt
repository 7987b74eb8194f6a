package eu.oblalix.skanzen.api.entities

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import pages.PageElement

/** Text paragraph element */
@JsonClass(generateAdapter = true)
@Parcelize
data class TextPageElement(
	@Json(name="id") override val id : Int,
	@Json(name="position") override val position : Int,
	@Json(name="type") override val type : String,
	@Json(name="text_content") val textContent : String? = null,
	@Json(name="text_heading") val textHeading : String? = null,
	@Json(name="audio_url") val audioUrl : String? = null,
	@Json(name="is_accessibility_only") val isAccessibilityOnly: Boolean = false
) : Parcelable, PageElement
