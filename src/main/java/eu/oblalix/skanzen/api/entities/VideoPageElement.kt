package eu.oblalix.skanzen.api.entities

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pages.PageElement
import kotlinx.parcelize.Parcelize

/**
 * The video page element consists of a video URL and optional text content.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class VideoPageElement(
    @Json(name = "id")
    override val id: Int,
    @Json(name = "position")
    override val position: Int,
    @Json(name = "type")
    override val type: String,
    @Json(name = "text_content")
    val textContent: String? = null,
    @Json(name = "text_heading")
    val textHeading: String? = null,
    @Json(name = "video_url")
    val videoUrl: String
) : PageElement, Parcelable
