/*
 * Moves a page id, a PageHeader and a warning flag through an Android Parcel; Creator reads back
 * int, header, int in the order writeToParcel wrote them.
 */
package ui.pagedetail

import android.os.Parcel
import android.os.Parcelable
import eu.oblalix.skanzen.ui.articles.detail.PageHeader

data class PageDetailParams(val pageId: Int, val header: PageHeader, val showLocalizationWarning: Boolean) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pageId)
        dest.writeParcelable(header, flags)
        // True is written as 1, and any nonzero int reads back as true.
        dest.writeInt(if (showLocalizationWarning) 1 else 0)
    }

    class Creator : Parcelable.Creator<PageDetailParams> {
        /**
         * A null header read from the parcel throws at the !! assertion.
         */
        override fun createFromParcel(parcel: Parcel) = PageDetailParams(
            parcel.readInt(),
            parcel.readParcelable(PageDetailParams::class.java.classLoader)!!,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<PageDetailParams>(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Parcelable lookup expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PageDetailParams> = Creator()
    }
}
