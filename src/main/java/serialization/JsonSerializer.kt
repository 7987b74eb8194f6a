/*
 * Builds one Moshi on first use and gives the same instance to every caller through instance().
 * Page elements and featured items go through polymorphic factories keyed on their label fields,
 * and a fallback adapter takes any label outside the listed ones. Values such as colours,
 * durations, polylines, formatted strings, instants and dates use the added value adapters.
 */
package serialization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import eu.oblalix.skanzen.api.entities.AudioPageElement
import eu.oblalix.skanzen.api.entities.GalleryPageElement
import eu.oblalix.skanzen.api.entities.LinkListPageElement
import eu.oblalix.skanzen.api.entities.LinkPageElement
import eu.oblalix.skanzen.api.entities.TextPageElement
import eu.oblalix.skanzen.api.entities.UnknownPageElementJsonAdapter
import eu.oblalix.skanzen.api.entities.VideoPageElement
import eu.oblalix.skanzen.api.entities.home.ArticleFeaturedItem
import eu.oblalix.skanzen.api.entities.home.EventFeaturedItem
import eu.oblalix.skanzen.api.entities.home.UnknownFeaturedItemJsonAdapter
import eu.oblalix.skanzen.api.serializers.adapters.MoshiColorAdapter
import eu.oblalix.skanzen.api.serializers.adapters.MoshiDurationAdapter
import eu.oblalix.skanzen.api.serializers.adapters.MoshiEncodedPolylineAdapter
import eu.oblalix.skanzen.api.serializers.adapters.MoshiFormattedStringAdapter
import eu.oblalix.skanzen.api.serializers.adapters.MoshiInstantAdapter
import eu.oblalix.skanzen.api.serializers.adapters.MoshiLocalDateAdapter
import model.FeaturedItem
import pages.PageElement

/**
 * The app's one Moshi: the value adapters of the API's entities, and page elements and featured
 * items read by their "type" and "kind", unknown ones kept as UnknownPageElement and
 * UnknownFeaturedItem. The entities' own adapters are found by their @JsonClass.
 */
object JsonSerializer {
    /**
     * lazy uses synchronized initialisation by default, so threads that call instance() at the
     * same moment still share a single build.
     */
    private val moshi: Moshi by lazy { createMoshi() }

    @JvmStatic
    fun instance(): Moshi = moshi

    /**
     * The suppression covers the casts of the fallback adapters to JsonAdapter<Any>, which is the
     * type withFallbackJsonAdapter takes.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createMoshi(): Moshi {
        // The fallbacks read only ints and strings, so a plain Moshi serves them.
        val plain = Moshi.Builder().build()
        // Moshi asks factories in the order they were added, so the two polymorphic factories
        // claim PageElement and FeaturedItem before any later adapter. For example, an element
        // whose type is "gallery" is read as GalleryPageElement, while an element with any label
        // not listed here goes to the fallback.
        return Moshi.Builder()
            .add(PolymorphicJsonAdapterFactory.of(PageElement::class.java, "type")
                .withSubtype(TextPageElement::class.java, "text")
                .withSubtype(AudioPageElement::class.java, "audio")
                .withSubtype(VideoPageElement::class.java, "video")
                .withSubtype(GalleryPageElement::class.java, "gallery")
                .withSubtype(LinkPageElement::class.java, "link")
                .withSubtype(LinkListPageElement::class.java, "link_list")
                .withFallbackJsonAdapter(UnknownPageElementJsonAdapter(plain) as JsonAdapter<Any>))
            .add(PolymorphicJsonAdapterFactory.of(FeaturedItem::class.java, "kind")
                .withSubtype(ArticleFeaturedItem::class.java, "article")
                .withSubtype(EventFeaturedItem::class.java, "event")
                .withFallbackJsonAdapter(UnknownFeaturedItemJsonAdapter(plain) as JsonAdapter<Any>))
            .add(MoshiColorAdapter())
            .add(MoshiDurationAdapter())
            .add(MoshiEncodedPolylineAdapter())
            .add(MoshiFormattedStringAdapter())
            .add(MoshiInstantAdapter())
            .add(MoshiLocalDateAdapter())
            .build()
    }
}
