/*
 * Checks GeocachingQuestionActivity, opened with a scanned code and a position, against the game
 * on the server from startServer. setUp pauses the shadow Choreographer and calls newGame before
 * each test. Answers are the LinearLayout rows of the recycler view and are clicked by their
 * label. Each row's mark is read back as the resource id of the drawable in its first child.
 */
package eu.oblalix.skanzen.geocaching

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiManager
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.call
import eu.oblalix.skanzen.api.data
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.settleCompose
import eu.oblalix.skanzen.ui.geocaching.question.GeocachingQuestionActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeocachingQuestionTest {
    /**
     * A getter, so the application is fetched from Robolectric every time it is read.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        newGame()
    }

    @Test
    fun answersAreMarkedOnceAndOnlyTheRightOneCountsItsPoints() {
        val mill = open("SKZ-QR-MILL")
        awaitMain { rows(mill).size == 3 }
        assertEquals("What turns the mill wheel?", mill.findViewById<TextView>(R.id.header_text).text)
        answer(mill, "Wind")
        // Row by row: the first answer is marked correct, the chosen Wind is marked incorrect, and
        // the third row is left plain.
        val marked = listOf(R.drawable.geocaching_answer_correct, R.drawable.geocaching_answer_incorrect, R.drawable.geocaching_answer)
        awaitMain { icons(mill) == marked }
        assertEquals(View.VISIBLE, mill.findViewById<View>(R.id.secondary_button).visibility)
        assertEquals(R.drawable.geocaching_result_wrong, drawableOf(mill.findViewById(R.id.image_view2)))
        // One submission only: a second pick is not sent and marks nothing.
        answer(mill, "Horses")
        settleCompose()
        assertEquals(marked, icons(mill))

        val church = open("SKZ-QR-CHURCH")
        awaitMain { rows(church).size == 3 }
        answer(church, "18th")
        awaitMain { church.findViewById<View>(R.id.image_view2).visibility == View.VISIBLE }
        assertEquals(R.drawable.geocaching_result_correct, drawableOf(church.findViewById(R.id.image_view2)))

        // Only the church answer scores. Both questions count as answered, but the total is 20
        // points, so the wrong mill answer adds nothing.
        val game = call { ApiManager.getGeocachingGame() }.data().game
        assertEquals(20, game.points)
        assertEquals(2, game.answeredQuestions.size)
    }

    @Test
    fun unknownCodeShowsItsMessage() {
        val screen = open("SKZ-QR-NOWHERE")
        val footer = screen.findViewById<TextView>(R.id.footer_text)
        // An unknown code puts the not-found text in the footer and makes the footer visible.
        awaitMain { footer.text == app.getString(R.string.geocaching_not_found) }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.footer_layout).visibility)
    }

    private fun open(code: String): GeocachingQuestionActivity {
        // The activity reads the code, latitude and longitude extras.
        val intent = Intent(app, GeocachingQuestionActivity::class.java)
            .putExtra("code", code).putExtra("latitude", 47.693).putExtra("longitude", 19.049)
        return Robolectric.buildActivity(GeocachingQuestionActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: GeocachingQuestionActivity): List<android.widget.LinearLayout> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Only the RecyclerView's current children are returned, each cast to LinearLayout.
        return (0 until list.childCount).map { list.getChildAt(it) as android.widget.LinearLayout }
    }

    private fun icons(activity: GeocachingQuestionActivity) = rows(activity).map { drawableOf(it.getChildAt(0) as ImageView) }

    private fun answer(activity: GeocachingQuestionActivity, text: String) {
        // first throws if no row has that label.
        rows(activity).first { it.findViewById<TextView>(R.id.label).text == text }.performClick()
    }

    /**
     * createdFromResId is the resource id Robolectric records for a drawable loaded from
     * resources.
     */
    private fun drawableOf(view: ImageView) = shadowOf(view.drawable).createdFromResId
}
