/*
 * Holds one event's details as read from JSON, with field names set by the Json annotations, and
 * lets it travel through an Android Parcel. writeToParcel and EventDetailsCreator.createFromParcel
 * must handle the same fields in the same order, because a Parcel carries no field names. Each
 * nullable Int, Boolean and list field is preceded by a 0/1 presence flag so that null survives
 * the round trip. Nested news articles and program items are written by their own writeToParcel
 * and read back through their CREATOR objects.
 */
package eu.oblalix.skanzen.api.entities.home

import android.os.Parcel
import android.os.Parcelable
import eu.oblalix.skanzen.api.entities.NewsArticle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import models.EventInfo
import org.threeten.bp.Instant

/**
 * Only id has no default, so every other property falls back to null when the JSON omits it.
 */
@JsonClass(generateAdapter = true)
data class EventDetails(
    @Json(name = "id") override val id: Int,
    @Json(name = "title") override val title: String? = null,
    @Json(name = "short_description") override val shortDescription: String? = null,
    @Json(name = "starts_at") override val startsAt: Instant? = null,
    @Json(name = "ends_at") override val endsAt: Instant? = null,
    @Json(name = "root_page_id") override val rootPageId: Int? = null,
    @Json(name = "is_private") override val isPrivate: Boolean? = null,
    @Json(name = "identifier") override val identifier: String? = null,
    @Json(name = "image_url") override val imageUrl: String? = null,
    @Json(name = "mobile_image_url") override val mobileImageUrl: String? = null,
    @Json(name = "thumbnail_image_url") override val thumbnailImageUrl: String? = null,
    @Json(name = "news_articles") val newsArticles: List<NewsArticle>? = null,
    @Json(name = "program_items") val programItems: List<ProgramItem>? = null
) : EventInfo, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The field order here is the wire format, and any change must be mirrored in
     * createFromParcel. Strings go through writeString, which carries null itself, so they need no
     * flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(title)
        writeString(shortDescription)
        writeSerializable(startsAt)
        writeSerializable(endsAt)

        // Example: a rootPageId of 42 writes 1 and then 42, while null writes only 0.
        if (rootPageId == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(rootPageId)
        }

        // A non-null value takes two ints: false becomes 1, 0 and true becomes 1, 1.
        if (isPrivate == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(if (isPrivate) 1 else 0)
        }

        writeString(identifier)
        writeString(imageUrl)
        writeString(mobileImageUrl)
        writeString(thumbnailImageUrl)

        // Each list writes its flag, its size and then each element. An empty list writes 1, 0 and
        // reads back as an empty list, not as null.
        if (newsArticles == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(newsArticles.size)
            newsArticles.forEach { it.writeToParcel(dest, flags) }
        }

        if (programItems == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(programItems.size)
            programItems.forEach { it.writeToParcel(dest, flags) }
        }
    }

    class EventDetailsCreator : Parcelable.Creator<EventDetails> {
        override fun createFromParcel(parcel: Parcel): EventDetails {
            val id = parcel.readInt()
            val title = parcel.readString()
            val shortDescription = parcel.readString()
            val startsAt = parcel.readSerializable() as Instant?
            val endsAt = parcel.readSerializable() as Instant?
            val rootPageId = if (parcel.readInt() == 0) null else parcel.readInt()
            // The flag is read first, and the stored value is read only when the flag is nonzero.
            // Any nonzero stored value maps to true.
            val isPrivate = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val identifier = parcel.readString()
            val imageUrl = parcel.readString()
            val mobileImageUrl = parcel.readString()
            val thumbnailImageUrl = parcel.readString()
            val newsArticles = if (parcel.readInt() == 0)
                null
            else {
                val count = parcel.readInt()
                // The list is presized to count and then filled by reading count elements in the
                // order they were written.
                ArrayList<NewsArticle>(count).also { list ->
                    repeat (count) { list.add(NewsArticle.CREATOR.createFromParcel(parcel)) }
                }
            }
            val programItems = if (parcel.readInt() == 0)
                null
            else {
                val count = parcel.readInt()
                ArrayList<ProgramItem>(count).also { list ->
                    repeat (count) { list.add(ProgramItem.CREATOR.createFromParcel(parcel)) }
                }
            }

            return EventDetails(id, title, shortDescription, startsAt, endsAt, rootPageId,
                isPrivate, identifier, imageUrl, mobileImageUrl, thumbnailImageUrl,
                newsArticles, programItems)
        }

        override fun newArray(size: Int): Array<EventDetails?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = EventDetailsCreator()
    }
}
