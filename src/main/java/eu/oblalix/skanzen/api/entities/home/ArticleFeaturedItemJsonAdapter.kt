/*
 * Converts ArticleFeaturedItem to and from JSON through Moshi. It matches field names against a
 * prebuilt name table and hands their values to String and NewsArticle adapters taken from the
 * supplied Moshi instance. Reading accepts the fields in any order and skips unknown ones. Writing
 * always emits "kind" and then "article".
 */
package eu.oblalix.skanzen.api.entities.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import eu.oblalix.skanzen.api.entities.NewsArticle

class ArticleFeaturedItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArticleFeaturedItem>() {
    /**
     * Positions in this table are what selectName returns: 0 for "kind", 1 for "article", and -1
     * for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "article")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "kind")
    private val newsArticleAdapter: JsonAdapter<NewsArticle> =
        moshi.adapter<NewsArticle>(NewsArticle::class.java, emptySet(), "article")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ArticleFeaturedItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ArticleFeaturedItem {
        var kind: String? = null
        var article: NewsArticle? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either field throws at once rather than leaving the field unset.
                0 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)
                1 -> article = newsArticleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("article", "article",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field absent from the object throws missingProperty here, and if a key repeats, the
        // last value read wins.
        return ArticleFeaturedItem(
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            article = article ?: throw Util.missingProperty("article", "article", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArticleFeaturedItem?) {
        // Nulls are refused here, while nullSafe() wraps this adapter so that null is written as
        // JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("article")
        newsArticleAdapter.toJson(writer, value_.article)
        writer.endObject()
    }
}
