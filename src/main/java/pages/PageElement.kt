package pages

import android.os.Parcelable

/**
 * One block of a content page; "type" tells which kind it is (see serialization.JsonSerializer).
 */
interface PageElement : Parcelable {
    val id: Int
    val position: Int
    val type: String
}
