/*
 * Converts a geocaching question, with its position, points, optional image links, a no-question
 * flag and its answers, to and from an Android Parcel so it can travel between components.
 * writeToParcel and the CREATOR companion must handle the fields in the same order, because a
 * Parcel holds no field names. Each answer is written and read in place by GeocachingAnswer's own
 * parcel code.
 */
package eu.oblalix.skanzen.api.entities.geocaching

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi use GeocachingQuestionJsonAdapter; the last five parameters have
 * defaults, which that adapter applies when their keys are absent.
 */
@JsonClass(generateAdapter = true)
data class GeocachingQuestion(
        @Json(name = "id")
        val id: Int,
        @Json(name = "points")
        val points: Int,
        @Json(name = "latitude")
        val latitude: Double,
        @Json(name = "longitude")
        val longitude: Double,
        @Json(name = "question")
        val question: String,
        @Json(name = "image_url")
        val imageUrl: String? = null,
        @Json(name = "mobile_image_url")
        val mobileImageUrl: String? = null,
        @Json(name = "thumbnail_image_url")
        val thumbnailImageUrl: String? = null,
        @Json(name = "is_without_question")
        val isWithoutQuestion: Boolean = false,
        @Json(name = "answers")
        val answers: List<GeocachingAnswer> = listOf()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added here must be read back at the same position in createFromParcel, or every
     * later read is shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeInt(points)
            writeDouble(latitude)
            writeDouble(longitude)
            writeString(question)
            writeString(imageUrl)
            writeString(mobileImageUrl)
            writeString(thumbnailImageUrl)
            // A Boolean is written as 1 or 0, and any non-zero int is read back as true.
            writeInt(if (isWithoutQuestion) 1 else 0)
            // The count comes first so the reader knows how many answer records follow; two
            // answers give 2 and then two inline answer records.
            writeInt(answers.size)
            answers.forEach { answer ->
                answer.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<GeocachingQuestion> {
        override fun createFromParcel(parcel: Parcel): GeocachingQuestion {
            return with(parcel) {
                val id = readInt()
                val points = readInt()
                val latitude = readDouble()
                val longitude = readDouble()
                // The !! throws if a null string is at this position; writeToParcel puts the
                // non-null question here.
                val question = readString()!!
                val imageUrl = readString()
                val mobileImageUrl = readString()
                val thumbnailImageUrl = readString()
                val isWithoutQuestion = readInt() != 0
                val answersSize = readInt()
                // The list is created with its final capacity, taken from the count written before
                // the answers.
                val answers: MutableList<GeocachingAnswer> = ArrayList(answersSize)
                repeat(answersSize) {
                    answers.add(GeocachingAnswer.CREATOR.createFromParcel(parcel))
                }
                GeocachingQuestion(
                        id,
                        points,
                        latitude,
                        longitude,
                        question,
                        imageUrl,
                        mobileImageUrl,
                        thumbnailImageUrl,
                        isWithoutQuestion,
                        answers
                )
            }
        }

        override fun newArray(size: Int): Array<GeocachingQuestion?> {
            return arrayOfNulls(size)
        }
    }
}
