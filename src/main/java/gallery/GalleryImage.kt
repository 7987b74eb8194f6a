package gallery

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import eu.oblalix.skanzen.api.entities.GalleryImage as ApiGalleryImage

/**
 * One picture of the full-screen gallery (GalleryActivity's "images" extra): the image itself, a
 * smaller one shown while it loads, and its caption.
 */
@Parcelize
data class GalleryImage(
    val imageUrl: String?,
    val thumbnailUrl: String? = null,
    val title: String? = null,
) : Parcelable {
    companion object {
        /** The pictures of a gallery page element, in their order. */
        fun fromImages(images: List<ApiGalleryImage>): Array<GalleryImage> = images.map {
            GalleryImage(it.imageUrl ?: it.mobileImageUrl, it.thumbnailImageUrl ?: it.mobileImageUrl, it.title)
        }.toTypedArray()

        /** A gallery of the one picture at [url]. */
        fun fromUrl(url: String): Array<GalleryImage> = arrayOf(GalleryImage(url))
    }
}
