/*
 * Loads the highlighted tours into Compose state that the tours tab reads, starting the first load
 * as soon as the ViewModel is created.
 */
package app.tours.tab

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import app.loading.LoadingState
import eu.oblalix.skanzen.api.entities.ThematicTour
import kotlinx.coroutines.launch

/**
 * The highlighted tours of the tours tab (GET tours/highlights). The first of them is the one
 * drawn on the map.
 */
class ToursTabViewModel : ViewModel() {

    val loadingState = LoadingState(true)

    var tours: List<ThematicTour> by mutableStateOf(emptyList())
        private set

    var selectedTour: ThematicTour? by mutableStateOf(null)
        private set

    init {
        reload()
    }

    fun reload() {
        // Each call launches its own request in viewModelScope; calls that overlap are not
        // cancelled, so the last one to finish sets the state.
        viewModelScope.launch {
            loadingState.setLoading()
            when (val result = ApiManager.getTourHighlights()) {
                is Result.Success -> {
                    tours = result.data.tours
                    // An empty list leaves selectedTour null. setLoaded comes last, so tours are
                    // in place before the state reads as loaded, and a failure keeps the previous
                    // tours.
                    selectedTour = tours.firstOrNull()
                    loadingState.setLoaded()
                }
                is Result.Failure -> loadingState.setError(result)
            }
        }
    }
}
