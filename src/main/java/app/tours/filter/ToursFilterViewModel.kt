/*
 * Holds the state of a tour filter screen: a list of checkable tags and a list of durations
 * stepped through one at a time. The initial selections go into the saved state once, and reload
 * reads them back from there each time filters arrive, so the saved state, not the constructor
 * arguments, decides what is selected. Stepping writes the chosen duration back in the same
 * formatted form, and the previous and next flags are recomputed after every change.
 */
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

    val loadingState = LoadingState(forceLoading = true)

    companion object {
        private const val STATE_SELECTED_TAGS = "state_selected_tags"
        private const val STATE_SELECTED_DURATION = "state_selected_duration"
    }

    var tags: List<SelectableItem<ThematicTourTag>> by mutableStateOf(emptyList())
        private set

    var durations: List<Timestamp?> by mutableStateOf(emptyList())
        private set

    var currentDuration: Timestamp? by mutableStateOf(null)
        private set

    var hasPrevious: Boolean by mutableStateOf(false)
        private set

    var hasNext: Boolean by mutableStateOf(false)
        private set

    init {
        // Only missing keys are filled, so values restored from saved state win over the
        // arguments.
        if (!savedState.contains(STATE_SELECTED_TAGS)) {
            savedState[STATE_SELECTED_TAGS] = selectedTagIds
        }
        if (!savedState.contains(STATE_SELECTED_DURATION)) {
            savedState[STATE_SELECTED_DURATION] = selectedDuration
        }

        reload()
    }

    fun selectPrevious() {
        val i = durations.indexOf(currentDuration)
        // indexOf returns -1 when the selection is not in the list (and always before the first
        // load, when durations is empty), so this also stops at the first entry.
        if (i <= 0) return

        currentDuration = durations[i - 1]
        // Stored in the same format() form that reload matches against.
        savedState[STATE_SELECTED_DURATION] = currentDuration?.format()
        updateNavigationState()
    }

    fun selectNext() {
        val i = durations.indexOf(currentDuration)
        // An unmatched selection (index -1) moves to the first entry, while an empty list stops
        // here because -1 >= -1.
        if (i >= durations.size - 1) return

        currentDuration = durations[i + 1]
        savedState[STATE_SELECTED_DURATION] = currentDuration?.format()
        updateNavigationState()
    }

    private fun updateNavigationState() {
        val i = durations.indexOf(currentDuration)
        // Example: with [A, B, null] and B selected, i is 1, so both flags are true.
        hasPrevious = i > 0
        hasNext = i < durations.size - 1
    }

    fun reload() {
        viewModelScope.launch {
            loadingState.setLoading()
            when (val result = ApiManager.fetchTourFilters()) {
                is Result.Success -> {
                    val selectedTagIds = savedState.get<List<Int>>(STATE_SELECTED_TAGS)
                    val selectedDuration = savedState.get<String>(STATE_SELECTED_DURATION)
                    tags = result.data.tags.map { tag ->
                        SelectableItem(tag, selectedTagIds?.contains(tag.id) == true)
                    }
                    // The appended null is the last, no-duration choice; when the saved string
                    // matches no entry, find yields null, which selects that null entry.
                    durations = result.data.durations + listOf(null)
                    currentDuration = durations.find {
                        it?.format() == selectedDuration
                    }
                    updateNavigationState()

                    loadingState.setLoaded()
                }
                is Result.Failure -> {
                    // On failure the previous tags and durations are kept.
                    loadingState.setError(result)
                }
            }
        }
    }

    fun getSelectedTagIds(): List<Int>? {
        // No checked tag gives null rather than an empty list.
        return tags.filter { it.checked }.map { it.value.id }.ifEmpty {
            null
        }
    }
}
