/*
 * Holds the dashboard response and its loading state for the screen, and reloads from the API
 * whenever the identifier flow emits or the locale has changed. homeResponse is backed by Compose
 * state, so composables that read it update when a load succeeds.
 */
package app.dashboard

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import app.places.PrivateIdentifierStore
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.api.responses.HomeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.loading.LoadingState

class DashboardViewModel : ViewModel() {

    private val homeState = mutableStateOf<HomeResponse?>(null)
    /**
     * This is set only on success, together with homeResponse, so it names the locale of the data
     * being shown.
     */
    private var loadedLocaleId: String? = null

    val refreshState = LoadingState(true)

    var homeResponse: HomeResponse?
        get() = homeState.value
        set(value) {
            homeState.value = value
        }

    init {
        // The model is marked as loading before any request runs, so the screen starts in the
        // loading state rather than showing empty content.
        refreshState.setLoading()

        // Reloads the dashboard every time the identifier flow emits.
        viewModelScope.launch(Dispatchers.Main) {
            PrivateIdentifierStore.identifierFlow.collect {
                reload()
            }
        }
    }

    /**
     * Re-fetches the dashboard only when the current locale differs from the
     * one it was last loaded for. Does nothing while no dashboard is loaded.
     */
    fun refreshIfStale() {
        if (homeResponse == null) return
        val currentLocaleId = App.appInstance.currentLocaleId
        if (loadedLocaleId != currentLocaleId) reload()
    }

    fun reload() {
        viewModelScope.launch {
            refreshState.setLoading()
            // The locale is captured before the request. If it changes while the request runs, the
            // older value is stored, and the next refreshIfStale loads again.
            val localeId = App.appInstance.currentLocaleId
            val identifiers = PrivateIdentifierStore.identifiers

            when (val result = ApiManager.getDashboardIndex(identifiers)) {
                is api.Result.Success -> {
                    homeResponse = result.data
                    loadedLocaleId = localeId
                    refreshState.setLoaded()
                }

                is api.Result.Failure -> {
                    // On failure homeResponse is left unchanged, so previously loaded data stays
                    // available while the error state is shown.
                    refreshState.setError(result)
                }
            }
        }
    }
}
