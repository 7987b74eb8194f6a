/*
 * Loads thematic tours from the API for an optional POI and for server-side tag and duration
 * filters, then narrows them locally by a text filter. Filter choices are mirrored into
 * SavedStateHandle so they survive process recreation. Each reload cancels the previous request.
 * rawTours holds the last server result, and tours is the Compose-observed filtered view.
 */
package app.tours.list

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import app.model.Timestamp
import app.loading.LoadingState
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ThematicTour
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ToursListViewModel(
    val poi: POI?,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    val loadingState = LoadingState(true)

    /**
     * Restored from the same keys that setFilter writes. These two are plain fields, so changing
     * them does not trigger recomposition.
     */
    var selectedTags: List<Int>? = savedStateHandle["state_selected_tags"]
        private set
    var selectedDuration: Timestamp? = savedStateHandle["state_selected_duration"]
        private set
    var textFilter: String? by mutableStateOf(savedStateHandle.get<String>("state_text_filter"))
        private set

    var tours: List<ThematicTour> by mutableStateOf(emptyList())

    private var rawTours: List<ThematicTour> = emptyList()

    init {
        reload()
    }

    /**
     * Changing the server-side filters changes the query, so the loading state is reset and the
     * data is fetched again. The text filter is kept and applied to the new results.
     */
    fun setFilter(tags: List<Int>?, duration: Timestamp?) {
        selectedTags = tags
        selectedDuration = duration
        savedStateHandle["state_selected_tags"] = tags
        savedStateHandle["state_selected_duration"] = duration

        loadingState.reset()
        reload()
    }

    /**
     * Text filtering works only on rawTours in memory and makes no network call.
     */
    fun onTextFilterChanged(value: String?) {
        textFilter = value
        savedStateHandle["state_text_filter"] = value

        filterTours()
    }

    // Shows the tours whose title or description contains the text filter, or all tours when it is blank.
    private fun filterTours() {
        val filter = textFilter
        if (filter != null && !filter.isBlank()) {
            tours = rawTours.filter { tour ->
                val title = tour.title?.text ?: ""
                val description = tour.description ?: ""
                title.contains(textFilter!!, ignoreCase = true) ||
                    description.contains(textFilter!!, ignoreCase = true)
            }
            return
        }
        tours = rawTours
    }

    /** The running request; a newer one cancels it, so a result for outdated filters never lands. */
    private var loadJob: Job? = null

    fun reload() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loadingState.setLoading()

            val duration = selectedDuration?.toQueryValue()
            val result = ApiManager.getToursList(duration, null, poi?.id, selectedTags)
            // On failure, rawTours and tours keep their previous contents.
            when (result) {
                is Result.Failure -> loadingState.setError(
                    result
                )

                is Result.Success -> {
                    // rawTours is replaced before filtering so the current text filter applies to
                    // the new data. Loaded is signalled only after tours has been updated.
                    rawTours = result.data.tours
                    filterTours()
                    loadingState.setLoaded()
                }
            }
        }
    }

    companion object
}
