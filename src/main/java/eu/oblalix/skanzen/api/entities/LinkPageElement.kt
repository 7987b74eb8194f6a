/*
 * Holds a page element that links to another page or to one content item, such as an event,
 * program item, news article, point of interest, service point or thematic tour. Moshi fills it
 * from JSON, and it travels between Android components as a Parcelable. Moshi maps each snake_case
 * key to its property. writeToParcel and CREATOR's createFromParcel walk the same fields in
 * constructor order. Any field that is added, removed or reordered must change in both places at
 * the same position, or every later value is misread.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.api.entities.home.Event
import eu.oblalix.skanzen.api.entities.home.ProgramItem
import app.model.RichText
import kotlinx.parcelize.parcelableCreator
import pages.PageElement

/**
 * Moshi's generated adapter uses the null defaults, so a key missing from the JSON leaves that
 * property null instead of failing.
 */
@JsonClass(generateAdapter = true)
data class LinkPageElement(
    @Json(name = "id") override val id: Int,
    @Json(name = "position") override val position: Int,
    @Json(name = "type") override val type: String,
    @Json(name = "text_heading") val textHeading: RichText? = null,
    @Json(name = "text_content") val textContent: String? = null,
    @Json(name = "mobile_image_url") val mobileImageUrl: String? = null,
    @Json(name = "page_title") val pageTitle: String? = null,
    @Json(name = "linked_page_id") val linkedPageId: Int? = null,
    @Json(name = "link_kind") val linkKind: String? = null,
    @Json(name = "event_id") val eventId: Int? = null,
    @Json(name = "program_item_id") val programItemId: Int? = null,
    @Json(name = "news_article_id") val newsArticleId: Int? = null,
    @Json(name = "point_of_interest_id") val pointOfInterestId: Int? = null,
    @Json(name = "service_point_of_interest_id") val servicePointOfInterestId: Int? = null,
    @Json(name = "thematic_tour_id") val thematicTourId: Int? = null,
    @Json(name = "event") val event: Event? = null,
    @Json(name = "program_item") val programItem: ProgramItem? = null,
    @Json(name = "news_article") val newsArticle: NewsArticle? = null,
    @Json(name = "point_of_interest") val pointOfInterest: POI? = null,
    @Json(name = "service_point_of_interest") val servicePointOfInterest: ServicePOI? = null,
    @Json(name = "thematic_tour") val thematicTour: ThematicTour? = null
) : PageElement, Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<LinkPageElement> {
            // Arguments are read in constructor order, mirroring writeToParcel. For each nullable
            // int or object, a flag int is consumed first. type is non-null, so the !! throws if
            // the parcel holds a null string there.
            override fun createFromParcel(source: Parcel) = LinkPageElement(
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                if (source.readInt() == 0) null else RichText.CREATOR.createFromParcel(source),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else Event.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else ProgramItem.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else NewsArticle.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else POI.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else ServicePOI.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else parcelableCreator<ThematicTour>().createFromParcel(source)
            )

            // Supplies an empty array of the requested size for the framework to fill when a list
            // or array of these is unparcelled.
            override fun newArray(size: Int) = arrayOfNulls<LinkPageElement>(size)
        }

    }

    // 0 means no file descriptors are among the written contents.
    override fun describeContents(): Int {
        return 0;
    }

    // Each nullable value is preceded by a presence flag: 0 for null, 1 when a value follows.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(position)
        // type is written as a plain string without a flag, because the property is non-null.
        writeString(type)
        if (textHeading == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The nested RichText writes its fields right after the flag, and the reader hands the
            // parcel to RichText.CREATOR at the same point.
            textHeading.writeToParcel(dest, flags)
        }
        // Nullable strings need no flag: writeString accepts null and readString returns it.
        writeString(textContent)
        writeString(mobileImageUrl)
        writeString(pageTitle)
        if (linkedPageId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // For example, linkedPageId = 42 writes 1 then 42, while null writes only 0. The
            // reader therefore consumes two ints for a value and one for null.
            writeInt(linkedPageId)
        }
        writeString(linkKind)
        if (eventId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(eventId)
        }
        if (programItemId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(programItemId)
        }
        if (newsArticleId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(newsArticleId)
        }
        if (pointOfInterestId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pointOfInterestId)
        }
        if (servicePointOfInterestId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(servicePointOfInterestId)
        }
        if (thematicTourId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(thematicTourId)
        }
        // The embedded objects follow all the id fields in the order event, program item, news
        // article, point of interest, service point, thematic tour. That order must match the
        // reads in createFromParcel.
        if (event == null) {
            writeInt(0)
        } else {
            writeInt(1)
            event.writeToParcel(dest, flags)
        }
        if (programItem == null) {
            writeInt(0)
        } else {
            writeInt(1)
            programItem.writeToParcel(dest, flags)
        }
        if (newsArticle == null) {
            writeInt(0)
        } else {
            writeInt(1)
            newsArticle.writeToParcel(dest, flags)
        }
        if (pointOfInterest == null) {
            writeInt(0)
        } else {
            writeInt(1)
            pointOfInterest.writeToParcel(dest, flags)
        }
        if (servicePointOfInterest == null) {
            writeInt(0)
        } else {
            writeInt(1)
            servicePointOfInterest.writeToParcel(dest, flags)
        }
        if (thematicTour == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Writing thematicTour last ends the stream. The reader's final argument is the only
            // one that consumes these bytes.
            thematicTour.writeToParcel(dest, flags)
        }

    }

}
