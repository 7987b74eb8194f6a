/*
 * Wraps one correct GeocachingAnswer and moves it through an Android Parcel by handing the work to
 * the answer's own writing and creating code.
 */
package eu.oblalix.skanzen.api.entities.geocaching

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class holding the question's correct answer.
 */
@JsonClass(generateAdapter = true)
data class GeocachingGameQuestion(
  @Json(name = "correct_answer") val correctAnswer: GeocachingAnswer
) : Parcelable
{
  override fun describeContents(): Int
  {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int)
  {
    // This writes no fields of its own, so the parcel holds only the answer's int and string, and
    // QuestionCreator must read them back as an answer.
    correctAnswer.writeToParcel(dest, flags)
  }

  companion object
  {
    /**
     * Creator for Parcelable pattern.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<GeocachingGameQuestion> = QuestionCreator()
  }

  class QuestionCreator : Parcelable.Creator<GeocachingGameQuestion>
  {
    override fun createFromParcel(parcel: Parcel): GeocachingGameQuestion
    {
      return parcel.let {
        GeocachingGameQuestion(
          GeocachingAnswer.CREATOR.createFromParcel(it)
        )
      }
    }

    override fun newArray(size: Int): Array<GeocachingGameQuestion?>
    {
      return arrayOfNulls(size)
    }
  }
}
