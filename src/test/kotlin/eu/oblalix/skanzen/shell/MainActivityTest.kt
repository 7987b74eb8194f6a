/*
 * Drives MainActivity under Robolectric, with the replacement server started before each test, and
 * checks the bottom navigation, back handling, how site links are parsed and routed, and the
 * session request made at start. launch takes the activity through its full setup, optionally with
 * a VIEW intent carrying a link. The tab and nav extensions read the fragment in the content frame
 * and the bottom bar. Screens opened from a link are caught through the application shadow's
 * nextStartedActivity, which hands out started intents one at a time in start order.
 */
package eu.oblalix.skanzen.shell

import eu.oblalix.skanzen.serverPort
import android.content.Intent
import android.net.Uri
import androidx.core.view.children
import androidx.fragment.app.Fragment
import app.content.ContentLink
import app.dashboard.DashboardTabFragment
import app.places.PrivateIdentifierStore
import app.tours.tab.ToursTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sun.net.httpserver.HttpServer
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.ThematicTour
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.MainActivity
import eu.oblalix.skanzen.ui.events.EventDetailsActivity
import eu.oblalix.skanzen.ui.tours.detail.TourDetailsActivity
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The main screen: its tabs, back, and the site's links. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    /**
     * Runs before each test, so every test starts with the server up; the session token test stops
     * it so it can bind its own recorder on the same port.
     */
    @Before
    fun server() {
        startServer()
    }

    /**
     * A null link gives a null intent, so the activity starts with Robolectric's default intent
     * and no link; setup() runs it through create, start and resume.
     */
    private fun launch(link: String? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }).setup()

    /**
     * The fragment currently shown as the tab, or null while none is attached.
     */
    private val MainActivity.tab: Fragment? get() = supportFragmentManager.findFragmentById(R.id.content_frame)
    private val MainActivity.nav: BottomNavigationView get() = findViewById(R.id.bottom_navigation)

    @Test
    fun startsOnTheDashboardAndBackFromAnotherTabReturnsToIt() {
        val activity = launch().get()
        // The menu order fixes the tab order: dashboard, places, tours, geocaching.
        assertEquals(listOf(R.id.dashboard, R.id.places, R.id.tours, R.id.geocaching), activity.nav.menu.children.map { it.itemId }.toList())
        assertEquals(R.id.dashboard, activity.nav.selectedItemId)
        assertTrue(activity.tab is DashboardTabFragment)

        activity.nav.selectedItemId = R.id.tours
        // Selecting a tab commits a fragment transaction through the main looper, so the looper is
        // idled before the tab is read.
        shadowOf(activity.mainLooper).idle()
        assertTrue(activity.tab is ToursTabFragment)

        // The first back from a tab other than the dashboard returns to the dashboard without
        // finishing; only a back on the dashboard finishes.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(activity.mainLooper).idle()
        assertEquals(R.id.dashboard, activity.nav.selectedItemId)
        assertTrue(activity.tab is DashboardTabFragment)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun contentLinksParseAndBuildBack() {
        fun parse(url: String) = ContentLink.fromUri(Uri.parse(url))
        // The identifier query parameter comes back decoded, so %20 becomes the space in "garden
        // party".
        assertEquals(ContentLink.Event(302, "garden party"), parse("https://museum.example/content/events/302?identifier=garden%20party"))
        // Path segments after the id are ignored.
        assertEquals(ContentLink.ThematicTour(201), parse("https://museum.example/content/thematic-tours/201/extra"))
        // An unknown content type, a non-numeric id and a path outside /content all parse to null.
        assertNull(parse("https://museum.example/content/quizzes/1"))
        assertNull(parse("https://museum.example/content/pages/first"))
        assertNull(parse("https://museum.example/pages/101"))
        val link = ContentLink.Event(302, "garden party")
        // buildUrl and fromUri round-trip, so a built link, space included, parses back to an
        // equal value.
        assertEquals(link, parse(link.buildUrl()))
    }

    @Test
    fun aSiteLinkSelectsItsTabAndOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // A tour link selects the tours tab as soon as setup ends, but the details screen starts
        // later, so the test waits for it.
        val tours = launch("https://museum.example/content/thematic-tours/201").get()
        assertEquals(R.id.tours, tours.nav.selectedItemId)
        var started: Intent? = null
        awaitMain { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(TourDetailsActivity::class.java.name, started!!.component!!.className)
        // The started intent carries the tour as a Parcelable under "tour", with the link's id
        // 201.
        assertEquals(201, started!!.getParcelableExtra<ThematicTour>("tour")!!.id)

        // An event link keeps the dashboard tab and records the link's identifier in
        // PrivateIdentifierStore before it opens the event details.
        val events = launch("https://museum.example/content/events/302?identifier=garden-party-7F3K").get()
        assertEquals(R.id.dashboard, events.nav.selectedItemId)
        assertTrue("garden-party-7F3K" in PrivateIdentifierStore.identifiers)
        awaitMain { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(EventDetailsActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun aRecreatedScreenKeepsItsTabWithBackToTheDashboardAndDoesNotOpenItsLinkAgain() {
        val app = RuntimeEnvironment.getApplication()
        val controller = launch("https://museum.example/content/thematic-tours/201")
        // This consumes the first start from the link, so the check after recreate sees only
        // starts made by the recreated screen.
        awaitMain { shadowOf(app).nextStartedActivity != null }
        controller.recreate()
        val activity = controller.get()
        assertEquals(R.id.tours, activity.nav.selectedItemId)
        // One quiet second passes before the assertion, which gives a repeated start from the link
        // time to show up.
        val quiet = System.currentTimeMillis() + 1_000
        awaitMain { System.currentTimeMillis() > quiet }
        assertNull(shadowOf(app).nextStartedActivity)

        // Back still leads to the dashboard after recreation, so the tab history survives it.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(activity.mainLooper).idle()
        assertEquals(R.id.dashboard, activity.nav.selectedItemId)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun linksOfAnotherDomainOrOfAnUnknownTypeStayOnTheDashboard() {
        val app = RuntimeEnvironment.getApplication()
        // A link on another host and a link with an unknown content type each fall back to the
        // dashboard and start nothing.
        for (link in listOf("https://other.example/content/thematic-tours/201", "https://museum.example/content/quizzes/1")) {
            val activity = launch(link).get()
            assertEquals(R.id.dashboard, activity.nav.selectedItemId)
            assertTrue(activity.tab is DashboardTabFragment)
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun eachStartAsksTheServerForASessionToken() {
        // Stops the running server to free its port for the recorder. The recorder answers every
        // path with a fixed token body and records each method and path.
        startServer().stop()
        // The handler runs on the HTTP server's threads while the test thread reads the list, so
        // the list is thread-safe.
        val requests = CopyOnWriteArrayList<String>()
        // Binds to the loopback address at serverPort(), where the app sends its requests.
        val recorder = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0)
        recorder.createContext("/") { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI.path}"
            val body = """{"access_token":"token-1"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        recorder.start()
        try {
            launch()
            // Passes once the start has posted to the hello endpoint.
            awaitMain { "POST /api/users/hello" in requests }
        } finally {
            // The finally block stops the recorder and restarts the shared server even if the wait
            // fails, so later tests find the server on its port.
            recorder.stop(0)
            startServer()
        }
    }
}
