package model

import android.os.Parcelable

/**
 * An item of the dashboard's featured pager; "kind" tells which kind it is (see
 * serialization.JsonSerializer).
 */
interface FeaturedItem : Parcelable {
    val kind: String
    val title: String?
    val image: String?
}
