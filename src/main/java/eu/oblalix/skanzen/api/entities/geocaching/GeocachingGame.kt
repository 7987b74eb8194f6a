/*
 * Holds points plus two lists of questions and writes them into an Android Parcel and back.
 * writeToParcel writes points, then each list as a count followed by its items. GameCreator reads
 * the same fields in the same order, so changing one side without the other misreads every later
 * field.
 */
package eu.oblalix.skanzen.api.entities.geocaching

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class that keeps the game data sent from the API.
 */
@JsonClass(generateAdapter = true)
data class GeocachingGame(
  @Json(name = "points") val points: Int,
  @Json(name = "answered_questions") val answeredQuestions: List<GeocachingQuestion>,
  @Json(name = "active_questions") val activeQuestions: List<GeocachingQuestion>
) : Parcelable
{
  override fun describeContents(): Int
  {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int)
  {
    dest.writeInt(points)
    // The count tells the reader where the answered list ends and the active list begins, because
    // the questions are written one after another with no separator.
    dest.writeInt(answeredQuestions.size)
    answeredQuestions.forEach {
      it.writeToParcel(dest, flags)
    }

    dest.writeInt(activeQuestions.size)
    activeQuestions.forEach {
      it.writeToParcel(dest, flags)
    }
  }

  companion object
  {
    /**
     * Creator for Parcelable pattern.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<GeocachingGame> = GameCreator()
  }

  class GameCreator : Parcelable.Creator<GeocachingGame>
  {
    override fun createFromParcel(parcel: Parcel): GeocachingGame
    {
      return parcel.let {
        val points = it.readInt()

        val answeredSize = it.readInt()
        // answeredSize, read from the parcel, presizes the list; with 0 the loop adds nothing and
        // the list stays empty.
        val answeredQuestions = ArrayList<GeocachingQuestion>(answeredSize)
        for(i in 0 until answeredSize)
        {
          answeredQuestions.add(GeocachingQuestion.CREATOR.createFromParcel(it))
        }

        val activeSize = it.readInt()
        val activeQuestions = ArrayList<GeocachingQuestion>(activeSize)
        for(i in 0 until activeSize)
        {
          activeQuestions.add(GeocachingQuestion.CREATOR.createFromParcel(it))
        }

        GeocachingGame(
          points,
          answeredQuestions,
          activeQuestions)
      }
    }

    override fun newArray(size: Int): Array<GeocachingGame?>
    {
      return arrayOfNulls(size)
    }
  }
}
