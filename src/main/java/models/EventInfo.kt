package models

import android.os.Parcelable
import org.threeten.bp.Instant

/**
 * What an event screen shows: a listed Event, or the EventDetails loaded for it.
 */
interface EventInfo : Parcelable {
    val id: Int
    val title: String?
    val shortDescription: String?
    val startsAt: Instant?
    val endsAt: Instant?
    val rootPageId: Int?
    val isPrivate: Boolean?
    val identifier: String?
    val imageUrl: String?
    val mobileImageUrl: String?
    val thumbnailImageUrl: String?
}
