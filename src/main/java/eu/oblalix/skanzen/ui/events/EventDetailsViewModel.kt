/*
 * Backs the event details screen by starting from the EventInfo it is given and fetching full
 * details right away from init. On success it replaces the event and marks the loading state as
 * loaded; on failure it records the error. The UI reads both the event and the loading state.
 */
package eu.oblalix.skanzen.ui.events

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import eu.oblalix.skanzen.api.entities.home.EventDetails
import kotlinx.coroutines.launch
import app.loading.LoadingState
import models.EventInfo
import app.places.PrivateIdentifierStore

class EventDetailsViewModel(private val initialEvent: EventInfo) : ViewModel() {
    class Factory(private val event: EventInfo) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The unchecked cast assumes this factory is only ever asked for
            // EventDetailsViewModel.
            return EventDetailsViewModel(event) as T
        }
    }

    /**
     * The event is held as Compose state so that the screen recomposes when the fetched details
     * replace the initial info.
     */
    private val eventState = mutableStateOf<EventInfo?>(initialEvent)
    var event: EventInfo?
        get() = eventState.value
        set(value) {
            eventState.value = value
        }
    /**
     * The loading state starts as loading to match the fetch launched from init.
     */
    val loadingState = LoadingState(true)

    init {
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            loadingState.setLoading()
            // Every reload uses the initial id and identifier, so a retry repeats the same
            // request.
            val result: Result<EventDetails> = ApiManager.getEventDetails(
                id = initialEvent.id,
                identifier = initialEvent.identifier
            )
            when (result) {
                is Result.Success -> {
                    val event = result.data

                    // save identifier for private event (if there is any)
                    if (event.isPrivate == true && event.identifier != null) {
                        PrivateIdentifierStore.addIdentifier(
                            id = event.id,
                            identifier = event.identifier
                        )
                    }

                    this@EventDetailsViewModel.event = event
                    loadingState.setLoaded()
                }
                is Result.Failure -> {
                    // The previous event is kept, so the screen still has data alongside the
                    // error, and a retry calls reload again.
                    loadingState.setError(result)
                }
            }
        }
    }
}
