/*
 * Models the header shown above a page as an empty variant or one of four variants that carry an
 * id, each able to be parcelled. A variant whose item is null has not been fetched yet, which
 * hasItem reports to the view model's reload. The image accessors read URLs from the item, and
 * service POI and empty headers never yield an image.
 */
package eu.oblalix.skanzen.ui.articles.detail

import android.os.Parcelable
import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ServicePOI
import eu.oblalix.skanzen.api.entities.home.ProgramItem
import kotlinx.parcelize.Parcelize

sealed class PageHeader : Parcelable {
    @Parcelize
    data object EmptyHeader : PageHeader()

    @Parcelize
    data class ServicePoiHeader(
        val id: Int,
        val servicePoi: ServicePOI?,
    ) : PageHeader()

    @Parcelize
    data class PoiHeader(
        val id: Int,
        val poi: POI?,
    ) : PageHeader()

    @Parcelize
    data class ProgramItemHeader(
        val id: Int,
        val programItem: ProgramItem?,
    ) : PageHeader()

    @Parcelize
    data class NewsArticleHeader(
        val id: Int,
        val newsArticle: NewsArticle?,
    ) : PageHeader()

    /**
     * Agrees variant by variant with getMobileImageUrl() != null.
     */
    fun hasMobileImage(): Boolean {
        return when (this) {
            EmptyHeader -> false
            is NewsArticleHeader -> newsArticle?.mobileImageUrl != null
            is PoiHeader -> poi?.mobileImageUrl != null
            is ServicePoiHeader -> false
            is ProgramItemHeader -> programItem?.mobileImageUrl != null
        }
    }

    fun hasItem(): Boolean {
        return when (this) {
            // Empty counts as complete, so no fetch is attempted for it.
            EmptyHeader -> true
            is NewsArticleHeader -> newsArticle != null
            is PoiHeader -> poi != null
            is ServicePoiHeader -> servicePoi != null
            is ProgramItemHeader -> programItem != null
        }
    }

    val imageUrl: String?
        get() = when (this) {
            EmptyHeader -> null
            is NewsArticleHeader -> newsArticle?.imageUrl ?: newsArticle?.mobileImageUrl
            is PoiHeader -> poi?.imageUrl ?: poi?.mobileImageUrl
            is ServicePoiHeader -> null
            is ProgramItemHeader -> programItem?.imageUrl ?: programItem?.mobileImageUrl
        }

    fun getMobileImageUrl(): String? {
        return when (this) {
            EmptyHeader -> null
            is NewsArticleHeader -> newsArticle?.mobileImageUrl
            is PoiHeader -> poi?.mobileImageUrl
            is ServicePoiHeader -> null
            is ProgramItemHeader -> programItem?.mobileImageUrl
        }
    }
}
