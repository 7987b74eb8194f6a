/*
 * Plans a walking route to one destination place and exposes it as Compose state. reload picks the
 * start point and calls the trip planner API. It then converts the first returned itinerary
 * through buildTripUiState into NavigationData. loadingState moves to loading for each request,
 * then to loaded or to error.
 */
package eu.oblalix.skanzen.ui.navigation

import android.location.Location
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import app.model.DestinationPlace
import app.model.EncodedPolyline
import app.navigation.NavigationData
import app.navigation.NavigationStep
import app.places.GeoBounds
import app.places.SiteLocations
import app.loading.LoadingState
import eu.oblalix.skanzen.api.entities.transit.TransitTripPlan
import eu.oblalix.skanzen.api.requests.PlanTripRequestParams
import kotlinx.coroutines.launch
import kotlin.math.ceil

class NavigationViewModel(
    private val destinationPlace: DestinationPlace
) : ViewModel() {
    /**
     * Compose state, so composables that read uiState recompose when setUiState changes it.
     */
    private val tripPlanState = mutableStateOf<NavigationData?>(null)
    val loadingState = LoadingState(true)

    val uiState: NavigationData?
        get() = tripPlanState.value

    fun setUiState(uiState: NavigationData?) {
        tripPlanState.value = uiState
    }

    /**
     * Uses only the first itinerary and returns null when there is none. Steps from all legs are
     * flattened in leg order, and a final destination step is appended. Legs without geometry are
     * skipped, so there can be fewer polylines than legs. Both totals round up: a walkDistance of
     * 412.3 gives 413, and a duration of 150000 gives 2.5, reported as 3.
     */
    private fun buildTripUiState(
        plan: TransitTripPlan,
        plannedFromEntrance: Boolean
    ): NavigationData? {
        val itinerary = plan.itineraries.firstOrNull() ?: return null
        val stepList = mutableListOf<NavigationStep>()
        val geometries = mutableListOf<EncodedPolyline>()
        for (leg in itinerary.legs) {
            for (step in leg.steps) {
                stepList.add(NavigationStep.from(step))
            }
        }
        for (leg in itinerary.legs) {
            leg.legGeometry?.let { geometries.add(it.points) }
        }

        stepList.add(NavigationStep.fromDestination(plan.to))

        return NavigationData(
            plannedFromEntrance,
            ceil(itinerary.walkDistance).toInt(),
            ceil(itinerary.duration / 60000f).toInt(),
            stepList,
            geometries
        )
    }

    fun reload(lastLocation: Location?) {
        viewModelScope.launch {
            loadingState.setLoading()
            val requestParams = PlanTripRequestParams()
            // Set only when the fallback start point is used.
            var plannedFromEntrance = false
            // A position outside GeoBounds, or no position at all, is replaced by
            // SiteLocations.SECONDARY_POINT.
            if (lastLocation != null && GeoBounds.isInsideArea(
                    lastLocation.latitude,
                    lastLocation.longitude
                )
            ) {
                requestParams.setFromLocation(lastLocation)
            } else {
                requestParams.setFromLatLng(SiteLocations.SECONDARY_POINT)
                plannedFromEntrance = true
            }
            requestParams.setToPlace(destinationPlace)
            requestParams.mode = "WALK"
            // Only one itinerary is requested, matching buildTripUiState, which reads only the
            // first.
            requestParams.numItineraries = 1
            val result = ApiManager.planTrip(requestParams.toQueryMap())
            when (result) {
                is Result.Success -> {
                    // If any level of the response is missing, uiState becomes null while the load
                    // is still marked as finished.
                    setUiState(result.data.data?.entry?.plan?.let {
                        buildTripUiState(it, plannedFromEntrance)
                    })
                    loadingState.setLoaded()
                }

                is Result.Failure -> {
                    // The previous uiState is kept on failure.
                    loadingState.setError(result)
                }
            }
        }
    }

    /**
     * Ignores modelClass and always builds a NavigationViewModel, so the cast holds only where
     * that type is requested, as in NavigationFragment.
     */
    class ViewModelFactory(private val destinationPlace: DestinationPlace) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) =
            NavigationViewModel(destinationPlace) as T
    }
}
