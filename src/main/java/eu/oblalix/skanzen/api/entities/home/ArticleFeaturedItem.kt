/*
 * Wraps a news article as a featured home item, read from JSON objects with "kind" and "article"
 * fields, and uses the article's thumbnail URL and title as the item's image and title. For
 * Parcels, writeToParcel writes the kind string and then the article's own fields, and the creator
 * reads them back in that same order.
 */
package eu.oblalix.skanzen.api.entities.home

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.NewsArticle
import model.FeaturedItem

@JsonClass(generateAdapter = true)
data class ArticleFeaturedItem(
    @Json(name = "kind")
    override val kind: String,

    @Json(name = "article")
    val article: NewsArticle,
    ): FeaturedItem, Parcelable {

    override val image: String?
        get() = article.thumbnailImageUrl
    override val title: String?
        get() = article.title

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(kind)
        // The article's fields follow the kind string directly, so NewsArticle.CREATOR must read
        // exactly what NewsArticle.writeToParcel writes.
        article.writeToParcel(dest, flags)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleFeaturedItem> = ArticleFeaturedItemCreator()
    }
    class ArticleFeaturedItemCreator: Parcelable.Creator<ArticleFeaturedItem> {
        /**
         * The !! throws if the parcel holds a null string here.
         */
        override fun createFromParcel(source: Parcel) = ArticleFeaturedItem(
            source.readString()!!,
            NewsArticle.CREATOR.createFromParcel(source),
        )
        override fun newArray(size: Int) = arrayOfNulls<ArticleFeaturedItem>(size)
    }
}
