/*
 * Holds the tour shown on the detail screen as Compose state and refreshes it through ApiManager.
 * It starts from the passed-in tour and reports progress through LoadingState. Factory hands the
 * tour to the constructor, and the first fetch starts on construction.
 */
package eu.oblalix.skanzen.ui.tours.detail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import eu.oblalix.skanzen.api.entities.ThematicTour
import kotlinx.coroutines.launch
import app.loading.LoadingState

class TourDetailsViewModel(private val initialTour: ThematicTour): ViewModel() {

    var tour by mutableStateOf(initialTour)
    val loadingState = LoadingState(true)

    init {
        // Fetching starts at once, so the screen shows the passed tour while the full details
        // load.
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            loadingState.setLoading()
            // Each reload fetches by the initial tour's id. On failure, tour keeps its last value
            // and only the loading state records the error.
            when (val result = ApiManager.getTourDetails(initialTour.id)) {
                is Result.Success -> {
                    tour = result.data
                    loadingState.setLoaded()
                }
                is Result.Failure -> {
                    loadingState.setError(result)
                }
            }
        }
    }

    class Factory(private val thematicTour: ThematicTour): ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a TourDetailsViewModel, so it is valid only for
         * that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TourDetailsViewModel(thematicTour) as T
        }
    }

}
