/*
 * Exercises the geocaching tab against a test server. The first test drives MainActivity's tab
 * from the intro, through waiting for a fix, to the started game, the scan hand-off and the
 * sheet's buttons. The second drives GeocachingTabViewModel directly to check the museum bounds
 * and when the game is fetched again. Before each test, setUp pauses the Choreographer so only
 * looper work the tests run moves the screen, gives each test a fresh session through newGame and
 * grants both location permissions.
 */
package eu.oblalix.skanzen.geocaching

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.places.SessionManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.journeyapps.barcodescanner.CaptureActivity
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.call
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingQuestion
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.clickText
import eu.oblalix.skanzen.clickables
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.googleMap
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.MainActivity
import eu.oblalix.skanzen.ui.geocaching.question.GeocachingQuestionActivity
import eu.oblalix.skanzen.ui.geocaching.score.GeocachingScoreActivity
import api.SkanzenApi
import java.time.Duration
import kotlinx.coroutines.rx3.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import ui.geocaching.tab.GameState
import ui.geocaching.tab.GeocachingTabViewModel

@RunWith(RobolectricTestRunner::class)
class GeocachingTabTest {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The spinners animate for ever: frames come only as the tests move the clock.
        ShadowChoreographer.setPaused(true)
        // Runs before each test, so the second test's starting score of 0 comes from a game that
        // has not been played yet.
        newGame()
        // Granted before any screen or view model is created, so both tests start with location
        // access already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun startedGameShowsScoreAndNearbyMarkersAndItsButtonsOpenScanRulesAndScore() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting this bottom navigation item brings the geocaching tab into content_frame, and
        // the intro title is the sign that it has composed.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.geocaching
        val root = activity.findViewById<View>(R.id.content_frame)
        awaitMain { app.getString(R.string.geocaching_intro_title) in composeTexts(root) }

        clickText(root, app.getString(R.string.geocaching_start_game))
        // The game shows the waiting text until a location arrives; simulateFix then pushes one
        // fix inside the museum through the LocationManager.
        awaitMain { app.getString(R.string.geocaching_waiting_for_location) in composeTexts(root) }
        simulateFix(47.693, 19.049)
        awaitMain { app.getString(R.string.geocaching_scan_code) in composeTexts(root) }
        // Both counters start at zero for the fresh game, with none of the questions found yet.
        assertTrue(composeTexts(root).containsAll(listOf("0", "0/4")))
        val map = googleMap(root)
        // Only one question's marker is drawn around this fix, and its tag carries the
        // GeocachingQuestion itself.
        awaitMain { map.markers.size == 1 }
        assertEquals(501, (map.markers[0].tag as GeocachingQuestion).id)

        // Scan: the scanner's result goes to the question screen with the visitor's position.
        clickText(root, app.getString(R.string.geocaching_scan_code))
        // The scan button starts the barcode scanner for a result, and the test answers in the
        // scanner's place with RESULT_OK and a SCAN_RESULT extra.
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CaptureActivity::class.java.name, scan.component!!.className)
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "SKZ-QR-MILL"))
        val question = shadowOf(activity).nextStartedActivity
        assertEquals(GeocachingQuestionActivity::class.java.name, question.component!!.className)
        assertEquals("SKZ-QR-MILL", question.getStringExtra("code"))
        // The scanned text and the latitude from simulateFix both reach the question screen as
        // extras; the 1e-9 delta allows only floating-point noise.
        assertEquals(47.693, question.getDoubleExtra("latitude", 0.0), 1e-9)

        // The sheet ends with the score and the rules buttons.
        val buttons = clickables(root)
        // Buttons are picked by position, not by text: the second-to-last clickable is the score
        // button and the last is the rules button, so adding a clickable after them breaks these
        // lines.
        buttons[buttons.size - 2].config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(GeocachingScoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        buttons.last().config[SemanticsActions.OnClick].action!!.invoke()
        val rules = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rules.action)
        assertEquals("https://openair-museum.example/hu/documents/app-puzzle", rules.dataString)
    }

    @Test
    fun gameIsPlayedOnlyInsideTheMuseumAndFetchedAgainOnceSixHoursOld() {
        App.appInstance.preferences.edit().putBoolean("geocaching_game_started", true).apply()
        val viewModel = GeocachingTabViewModel()
        viewModel.updateLocation(location(47.5, 19.0))
        // Outside the bounds the state is set at once, with no fetch to wait for, so it is
        // asserted without awaitMain.
        assertEquals(GameState.OutsideBounds, viewModel.state)

        viewModel.updateLocation(location(47.693, 19.049))
        // Inside the bounds the game is fetched, so the test waits for InProgress before it
        // changes the server's data.
        awaitMain { viewModel.state is GameState.InProgress }
        val token = call { SessionManager.getInstance().getToken().await() }
        // Answers a question on the server after the fetch, so the view model's copy of the game
        // is stale until it fetches again.
        call { SkanzenApi.getInstance().answerGeocachingQuestion(token, "SKZ-QR-MILL", 47.693, 19.049, 5011).await() }

        // The game fetched a moment ago stays; six hours later it is fetched again.
        viewModel.updateLocation(location(47.693, 19.049))
        // Asserted without waiting: the game fetched moments earlier is reused, so the score is
        // still 0 although the server now holds the answer.
        assertEquals(0, (viewModel.state as GameState.InProgress).score)
        // Moves the main looper's clock six hours ahead, so on the next fix the cached game counts
        // as old.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6))
        viewModel.updateLocation(location(47.693, 19.049))
        // Traced case: the refetched game includes the answered question, giving a score of 10 and
        // one found question.
        awaitMain { (viewModel.state as GameState.InProgress).score == 10 }
        assertEquals(1, (viewModel.state as GameState.InProgress).foundQuestions)

        // Back inside after a forced refresh, the cached game shows at once while the new one loads.
        viewModel.updateLocation(location(47.5, 19.0))
        viewModel.requestRefresh()
        viewModel.updateLocation(location(47.693, 19.049))
        // Asserted synchronously: the score of 10 comes from the cached game, before the forced
        // fetch can complete.
        assertEquals(10, (viewModel.state as GameState.InProgress).score)
    }

    /**
     * Builds a GPS-provider fix stamped with the current wall-clock time; only latitude and
     * longitude vary between calls.
     */
    private fun location(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }

    private fun simulateFix(latitude: Double, longitude: Double) {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Delivers the fix through the shadowed LocationManager, so the tab receives it the way a
        // device would report it, not through the view model.
        shadowOf(manager).simulateLocation(location(latitude, longitude))
    }
}

/** A server that knows no token, so the session logs in to a new game. */
fun newGame() {
    startServer().stop()
    startServer()
    // Called after the second server has started, so the token is refreshed against that server.
    SessionManager.getInstance().refreshToken()
}
