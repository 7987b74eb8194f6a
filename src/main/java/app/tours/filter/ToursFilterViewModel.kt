package app.tours.filter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import app.loading.LoadingState
import app.model.Timestamp
import eu.oblalix.skanzen.api.entities.ThematicTourTag
import kotlinx.coroutines.launch

class ToursFilterViewModel(
    selectedTagIds: List<Int>?,
    selectedDuration: String?,
    private val savedState: SavedStateHandle,
) : ViewModel() {

    val loader = LoadingState(forceLoading = true)

    companion object {
        private const val STATE_SELECTED_TAGS = "state_selected_tags"
        private const val STATE_SELECTED_DURATION = "state_selected_duration"
    }

    var tags: List<SelectableItem<ThematicTourTag>> by mutableStateOf(emptyList())
        private set

    var tours: List<Timestamp?> by mutableStateOf(emptyList())
        private set

    var selectedTour: Timestamp? by mutableStateOf(null)
        private set

    var hasPrevious: Boolean by mutableStateOf(false)
        private set

    var hasNext: Boolean by mutableStateOf(false)
        private set

    /**
     * Constructor arguments are stored only when the key is absent, so a selection restored from
     * saved state wins over them after process recreation.
     */
    init {
        if (!savedState.contains(STATE_SELECTED_TAGS)) {
            savedState[STATE_SELECTED_TAGS] = selectedTagIds
        }
        if (!savedState.contains(STATE_SELECTED_DURATION)) {
            savedState[STATE_SELECTED_DURATION] = selectedDuration
        }

        reload()
    }

    fun selectPrevious() {
        val i = tours.indexOf(selectedTour)
        // indexOf returns -1 when the selection is not in the list (and always before the first
        // load, when tours is empty), so this also stops at the first entry.
        if (i <= 0) return

        selectedTour = tours[i - 1]
        // Stored in the same format() form that reload matches against.
        savedState[STATE_SELECTED_DURATION] = selectedTour?.format()
        updateNavigationState()
    }

    fun selectNext() {
        val i = tours.indexOf(selectedTour)
        // Before the first load, size - 1 is -1 and i is -1, so nothing moves.
        if (i >= tours.size - 1) return

        selectedTour = tours[i + 1]
        savedState[STATE_SELECTED_DURATION] = selectedTour?.format()
        updateNavigationState()
    }

    private fun updateNavigationState() {
        val i = tours.indexOf(selectedTour)
        hasPrevious = i > 0
        hasNext = i < tours.size - 1
    }

    fun reload() {
        viewModelScope.launch {
            loader.setLoading()
            when (val result = ApiManager.fetchTourFilters()) {
                is Result.Success -> {
                    val selectedTagIds = savedState.get<List<Int>>(STATE_SELECTED_TAGS)
                    val selectedDuration = savedState.get<String>(STATE_SELECTED_DURATION)
                    tags = result.data.tags.map { tag ->
                        SelectableItem(tag, selectedTagIds?.contains(tag.id) == true)
                    }
                    // The trailing null is the "no duration" choice, so navigation can reach it
                    // and a null selection still resolves to an index.
                    tours = result.data.durations + listOf(null)
                    selectedTour = tours.find {
                        it?.format() == selectedDuration
                    }
                    updateNavigationState()

                    loader.setLoaded()
                }
                is Result.Failure -> {
                    loader.setError(result)
                }
            }
        }
    }

    fun getSelectedTagIds(): List<Int>? {
        // No checked tags gives null rather than an empty list.
        return tags.filter { it.checked }.map { it.value.id }.ifEmpty {
            null
        }
    }
}
