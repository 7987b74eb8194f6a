package eu.oblalix.skanzen.api.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pages.PageElement
import kotlinx.parcelize.Parcelize

/**
 * A [PageElement] whose type is not one of the known page element types.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class UnknownPageElement(
    @Json(name = "id")
    override val id: Int,
    @Json(name = "position")
    override val position: Int,
    @Json(name = "type")
    override val type: String
) : PageElement
