package eu.oblalix.skanzen.api.entities.geocaching

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class holding the information about an answer, usable with the
 * Parcelable API.
 *
 * This class can be used with the Moshi JSON library.
 */
@JsonClass(generateAdapter = true)
data class GeocachingAnswer(
  @Json(name = "id") val id: Int,
  @Json(name = "answer") val answer: String? = null
) : Parcelable
{
  override fun describeContents(): Int
  {
    return 0
  }

  // The field order here must match createFromParcel: id first, then answer, which may be written
  // as null.
  override fun writeToParcel(dest: Parcel, flags: Int)
  {
    dest.writeInt(id)
    dest.writeString(answer)
  }

  companion object
  {
    /**
     * Creator for Parcelable pattern.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<GeocachingAnswer> = AnswerCreator()
  }

  /**
   * Parcelable Creator class.
   */
  class AnswerCreator : Parcelable.Creator<GeocachingAnswer>
  {
    /**
     * Reads fields in writeToParcel's order. A null answer comes back as null.
     */
    override fun createFromParcel(parcel: Parcel): GeocachingAnswer
    {
      return parcel.let {
        GeocachingAnswer(
          it.readInt(),
          it.readString()
        )
      }
    }

    override fun newArray(size: Int): Array<GeocachingAnswer?>
    {
      return arrayOfNulls(size)
    }
  }
}
