/*
 * Checks InformationActivity, a View-based screen, against the server from startServer. It covers
 * the error and retry path, the opening-times week with today's row in bold, the toolbar's
 * elevation once the content scrolls, and the rows that open links. Texts are found in the view
 * tree through textView and screenTexts.
 */
package eu.oblalix.skanzen.dashboard

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.TicketLinks
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.OpeningTime
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.screenTexts
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.information.InformationActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InformationTest {

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly. Returns
     * null when nothing matches.
     */
    private fun textView(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun failedLoadShowsErrorThenRetryShowsTheWeekWithTodayInBoldAndOpensLinks() {
        startServer().stop()
        val activity = Robolectric.buildActivity(InformationActivity::class.java).setup().get()
        val screen = activity.window.decorView
        awaitMain { activity.getString(R.string.error_server) in screenTexts(screen) }

        startServer()
        screen.findViewById<View>(R.id.action_button).performClick()
        awaitMain { "The wine press house is closed." in screenTexts(screen) }
        // Both dates are formatted with OpeningTime.formatDisplayDate, so they match what the
        // screen prints.
        val today = OpeningTime(LocalDate.now().toString(), 0, "").formatDisplayDate(activity.resources)!!
        // with(MONDAY) gives the Monday of the current week, so that row is on screen whatever day
        // the test runs.
        val monday = OpeningTime(LocalDate.now().with(java.time.DayOfWeek.MONDAY).toString(), 1, "").formatDisplayDate(activity.resources)!!
        // Masking with BOLD lets a bold-italic style pass as well.
        assertEquals(Typeface.BOLD, textView(screen, today)!!.typeface.style and Typeface.BOLD)
        assertTrue(screenTexts(screen).containsAll(listOf(monday, "Closed", "9:00 - 18:00", "Getting here", "Tickets")))

        // the toolbar casts its shadow once the content scrolls under it
        assertEquals(0f, activity.findViewById<View>(R.id.toolbar).elevation)
        screen.findViewById<View>(R.id.scroll_view).scrollTo(0, 200)
        assertTrue(activity.findViewById<View>(R.id.toolbar).elevation > 0f)

        (textView(screen, "Buy tickets online")!!.parent as View).performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(Uri.parse(TicketLinks.ticketPurchaseUrl), link.data)

        // with no app for the geo: link, the tap does nothing
        shadowOf(activity.application).checkActivities(true)
        (textView(screen, activity.getString(R.string.link_drive))!!.parent as View).performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
