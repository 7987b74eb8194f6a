package app.model

import android.os.Parcelable

/**
 * A place on the museum map that can be selected and walked to: a POI or a service POI.
 */
interface DestinationPlace : Parcelable {
    val id: Int
    val title: RichText?
    val subtitle: String?
    val latitude: Double?
    val longitude: Double?
    val isClosed: Boolean?
    val imageUrl: String?
    val mobileImageUrl: String?
    val thumbnailImageUrl: String?
    val hasRootPageId: Boolean
    val hasContent: Boolean?
        get() = null
}
