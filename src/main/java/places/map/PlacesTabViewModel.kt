/*
 * Loads the POI and service POI lists for the places tab and holds them, the loading status and
 * the current selection in Compose state, so the fragment's screen recomposes when any of them
 * changes. A load starts from init and can be repeated with reload. Each run first marks loading,
 * then either stores both lists and marks loaded, or records the failure and keeps the previous
 * lists.
 */
package places.map

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ServicePOI
import kotlinx.coroutines.launch
import api.ApiManager
import api.Result
import app.loading.LoadingState
import app.model.DestinationPlace
import app.places.PrivateIdentifierStore

class PlacesTabViewModel : ViewModel() {
    private val poisState = mutableStateOf(emptyList<POI>())
    private val servicePoisState = mutableStateOf(emptyList<ServicePOI>())

    val loadingState = LoadingState(true)

    private val selectedPlaceState = mutableStateOf<DestinationPlace?>(null)

    init { reload() }

    fun reload() {
        viewModelScope.launch {
            loadingState.setLoading()
            // The identifiers are read at call time, so each reload sends whatever the store holds
            // at that moment.
            when (val result = ApiManager.getPoisList(PrivateIdentifierStore.identifiers)) {
                is Result.Success -> {
                    pois = result.data.pois
                    servicePois = result.data.servicePois
                    loadingState.setLoaded()
                }

                is Result.Failure -> {
                    loadingState.setError(result)
                }
            }
        }
    }

    var pois: List<POI>
        get() = poisState.value
        set(value) { poisState.value = value }

    var servicePois: List<ServicePOI>
        get() = servicePoisState.value
        set(value) { servicePoisState.value = value }

    var selectedPlace: DestinationPlace?
        get() = selectedPlaceState.value
        set(value) { selectedPlaceState.value = value }
}
