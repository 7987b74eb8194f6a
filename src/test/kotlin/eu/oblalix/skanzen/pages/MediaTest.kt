/*
 * Follows a tap on an element of page 101 to the activity that the tap starts. Each test then
 * builds that activity from the captured intent, so the gallery and the video player read exactly
 * the extras the page wrote. Each test starts its own server and page through tapOnPage101.
 */
package eu.oblalix.skanzen.pages

import android.content.Intent
import android.widget.TextView
import com.devbrackets.android.exomedia.ui.widget.VideoView
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.clickText
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.articles.gallery.GalleryActivity
import eu.oblalix.skanzen.ui.articles.video.VideoPlayerActivity
import eu.oblalix.toolkit.ui.widget.HackyViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import ui.pagedetail.PageDetailParams

/** The gallery and the video player, each opened from a page element as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    @get:Rule
    val composeDispatcher = ComposeDispatcherRule()

    private fun tapOnPage101(label: String): Intent {
        startServer()
        val activity = openPage(PageDetailParams(101, PageHeader.EmptyHeader, false))
        val root = activity.window.decorView
        // Waiting for this element's text makes sure the page's elements have composed before the
        // label is tapped.
        awaitMain { "The mill at work" in composeTexts(root) }
        clickText(root, label)
        // Robolectric only records the started intent, so each test launches the target activity
        // itself from it.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun galleryOpensAtTheSelectedPicture() {
        val intent = tapOnPage101("The millstone")
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        // Traced case: the millstone is the second of two pictures, so the pager sits at index 1
        // while the subtitle counts from one as "2 / 2".
        assertEquals(1, gallery.findViewById<HackyViewPager>(R.id.view_pager).currentItem)
        assertEquals("The millstone", gallery.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("2 / 2", gallery.findViewById<TextView>(R.id.subtitle_text).text.toString())
    }

    @Test
    fun videoPlayerGetsTheElementsUrlAndUpClosesIt() {
        val intent = tapOnPage101("The mill at work")
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        // The URL asserted below is the one carried by the tapped element, read back from the
        // player's VideoView.
        val video = player.findViewById<VideoView>(R.id.video)
        assertEquals("https://museum.example/media/mill.mp4", video.mediaItem?.uri.toString())
        // Selecting the home item is the Up action, and the player is expected to finish rather
        // than open another screen.
        player.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(player.isFinishing)
    }
}
