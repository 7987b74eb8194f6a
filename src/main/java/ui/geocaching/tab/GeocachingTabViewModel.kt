package ui.geocaching.tab

import android.Manifest
import android.location.Location
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import app.places.GeoBounds
import app.loading.LoadingState
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingGame
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingQuestion
import eu.oblalix.skanzen.api.responses.geocaching.GetCurrentGameResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Screen state for the geocaching tab. It is recomputed from local inputs and from a cached game
 * that is fetched again when stale.
 */
class GeocachingTabViewModel : ViewModel() {
    var state by mutableStateOf<GameState>(GameState.Loading)

    val isPastIntro get() = state !is GameState.Intro

    var location: Location? = null
        private set

    // The current game snapshot and the monotonic time it was fetched at.
    // It is fetched again once it is six hours old or a refresh was requested.
    private var game: GeocachingGame? = null
    private var gameFetchedAtElapsedRealtime: Long = 0L
    private var forceNextRefresh = false
    private var fetchJob: Job? = null
    val loadingState = LoadingState(true)

    init {
        updateState()
    }

    /**
     * Recomputes [state] from all local inputs in priority order.
     */
    private fun updateState() {
        // The checks run in order. The first one that fails decides the state, so a missing
        // permission hides a missing location, and a missing location hides being outside the
        // bounds.
        val next: GameState = when {
            !isGameStarted() -> GameState.Intro
            !hasLocationPermission -> GameState.MissingLocationPermission
            location == null -> GameState.MissingLocation
            !isWithinBounds -> GameState.OutsideBounds
            game != null -> {
                // A cached game that is stale or due for a forced refresh stays on screen, with the
                // questions near the current location, while the new one loads.
                if (SystemClock.elapsedRealtime() - gameFetchedAtElapsedRealtime >= GAME_MAX_AGE_MS
                    || forceNextRefresh) fetchGameAsync(showLoading = false)
                GameState.InProgress(
                    score = game!!.points,
                    foundQuestions = game!!.answeredQuestions.size,
                    totalQuestions = game!!.answeredQuestions.size + game!!.activeQuestions.size,
                    visibleQuestions = questionsNearby()
                )
            }
            else -> {
                // With no game yet, the loading state shows until the first one arrives.
                fetchGameAsync(showLoading = true)
                return
            }
        }
        state = next
    }

    /**
     * Fetches the current game unless a fetch is already running. On success
     * the state is recomputed and [loadingState] is marked done; on failure
     * the error is passed to [loadingState].
     */
    private fun fetchGameAsync(showLoading: Boolean) {
        // A second request is dropped while one is running. forceNextRefresh stays set until a
        // fetch succeeds.
        if (fetchJob?.isActive == true) return
        if (showLoading) {
            loadingState.setLoading()
            state = GameState.Loading
        }
        fetchJob = viewModelScope.launch {
            when (val r = ApiManager.getGeocachingGame()) {
                is Result.Success<GetCurrentGameResponse> -> {
                    // Game and timestamp are set before updateState(). Otherwise it would see
                    // stale data and end up in the fetch branch again.
                    game = r.data.game
                    gameFetchedAtElapsedRealtime = SystemClock.elapsedRealtime()
                    forceNextRefresh = false
                    updateState()
                    loadingState.setLoaded()
                }
                is Result.Failure -> {
                    // On failure, state, game and forceNextRefresh are left as they were.
                    loadingState.setError(r)
                }
            }
        }
    }

    private fun isGameStarted(): Boolean =
        App.appInstance.preferences.getBoolean("geocaching_game_started", false)

    private fun markGameStarted() =
        App.appInstance.preferences.edit().putBoolean("geocaching_game_started", true).apply()

    private fun questionsNearby(): List<GeocachingQuestion> {
        val loc = location ?: return emptyList()
        val activeQuestions = game?.activeQuestions ?: return emptyList()
        return activeQuestions.filter { question ->
            val dist = FloatArray(1)
            Location.distanceBetween(
                loc.latitude, loc.longitude,
                question.latitude, question.longitude,
                dist
            )
            // distanceBetween writes metres into dist[0], so only questions within 100 m are
            // shown.
            dist[0] <= 100f
        }
    }

    /**
     * This is false when there is no location yet.
     */
    private val isWithinBounds: Boolean
        get() = location?.let { GeoBounds.isInsideArea(it.latitude, it.longitude) } == true

    /**
     * Either fine or coarse permission counts as granted.
     */
    val hasLocationPermission: Boolean
        get() = ContextCompat.checkSelfPermission(
            App.appInstance, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
            App.appInstance, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    /** Intro "start game" confirm action. */
    fun startGame() {
        markGameStarted()
        updateState()
    }

    fun reevaluate() = updateState()
    fun refresh() = updateState()
    /**
     * This forces a fetch even if the cached game is fresh. The current screen stays while it
     * loads.
     */
    fun requestRefresh() {
        forceNextRefresh = true
        updateState()
    }
    fun updateLocation(loc: Location?) {
        location = loc
        // Before the intro is confirmed, the location is only stored, so state stays Intro.
        if (isPastIntro) updateState()
    }

    private companion object {
        /**
         * 6 h = 6 × 60 × 60 × 1000 = 21,600,000 ms.
         */
        const val GAME_MAX_AGE_MS = 6 * 60 * 60 * 1000L
    }
}
