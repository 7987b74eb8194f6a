/*
 * Shows a map of places with a bottom sheet for the selected one, tying a map presenter, a view
 * model and a Compose screen together. The fragment passes its lifecycle callbacks to
 * PlacesMapViewProvider. The presenter calls back onPlaceSelected, onMapDeselected and
 * onPlaceInfoClick, and these write the selection into PlacesTabViewModel, whose Compose state
 * drives PlacesTabScreen. A back callback is enabled only while a place is selected, and its
 * gesture progress moves the sheet through sheetOffset. Results from the search screen go back
 * into the presenter, and sheet actions open detail, navigation or tour screens for the selected
 * place.
 */
package places.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ServicePOI
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.navigation.NavigationActivity
import eu.oblalix.skanzen.ui.places.search.PlaceSearchActivity
import eu.oblalix.skanzen.ui.places.tab.PlacesMapViewProvider
import eu.oblalix.skanzen.ui.tours.list.ToursListActivity
import eu.oblalix.skanzen.ui.tours.list.ToursListFragment
import app.model.DestinationPlace
import theme.AppTheme
import ui.pagedetail.PageDetailParams

class PlacesTabFragment : Fragment(), PlacesMapViewProvider.PlacesListener {

    /**
     * Null until onCreateView fetches it, so a listener callback that arrives earlier changes no
     * selection.
     */
    private var viewModel: PlacesTabViewModel? = null
    /**
     * Built once with this fragment as its listener and kept for the fragment's whole life, while
     * its map view is rebuilt in each onCreateView.
     */
    private val presenter = PlacesMapViewProvider(this)

    /**
     * Uuid of the last search result that was applied; a repeat of the same uuid is ignored, while
     * a null uuid always passes the check.
     */
    private var selectedUuid: String? = null
    private var backCallback: OnBackPressedCallback? = null
    /**
     * Compose state read by PlacesTabScreen as sheetOffsetFraction; the back callback keeps it
     * between 0 and 0.5, and a new selection resets it to 0.
     */
    var sheetOffset by mutableFloatStateOf(0f)

    /**
     * Shared by back press, the close button and map deselection: it clears the selection,
     * disables the back callback so the next back press leaves the screen as usual, and drops the
     * marker highlight.
     */
    private fun resetState() {
        viewModel?.selectedPlace = null
        backCallback?.isEnabled = false
        presenter.clearSelectedMarker()
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val placeSearchLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            handleSearchResult(result.data!!)
        }
    }

    private fun handleSearchResult(data: Intent) {
        val uuid = data.getStringExtra("result_uuid")
        // Example: with selectedUuid "a", a result "a" does nothing, while "b" stores "b" and
        // selects the returned place.
        if (uuid == null || uuid != selectedUuid) {
            selectedUuid = uuid
            // If the "poi" extra is missing or of another type, nothing is selected, but
            // selectedUuid is still updated.
            IntentCompat.getParcelableExtra(data, "poi", DestinationPlace::class.java)?.let {
                presenter.selectPlace(it)
            }
        }
    }

    private fun openPlaceSearch() {
        val activity = this.activity ?: return
        val intent = Intent(activity, PlaceSearchActivity::class.java)
        placeSearchLauncher.launch(intent)
        // Zero for both animation resources turns off the transition, so the search screen appears
        // at once.
        activity.overridePendingTransition(0, 0)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The bundle lets the presenter restore what saveState wrote in onSaveInstanceState.
        presenter.onInitialize(bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_places_tab, container, false)

        // The map view must exist before the Compose content, which is given the presenter as its
        // mapViewProvider.
        presenter.createMapView(inflater.context, savedInstanceState)

        val composeView = rootView.findViewById<ComposeView>(R.id.compose_view)

        // Scoped to the fragment, so the loaded lists and the selection survive view recreation;
        // the view model's init starts the first load.
        val viewModel = ViewModelProvider(this)[PlacesTabViewModel::class]
        this.viewModel = viewModel

        // Starts enabled if a selection survived view recreation, so back still closes the sheet.
        // It is registered with viewLifecycleOwner, so it is removed when the view is destroyed.
        backCallback = object : OnBackPressedCallback(viewModel.selectedPlace != null) {
            override fun handleOnBackPressed() { resetState() }
            // Follow the back gesture with half of its progress
            override fun handleOnBackProgressed(backEvent: BackEventCompat) { sheetOffset = backEvent.progress * 0.5f }
            // Starting or cancelling the gesture puts the sheet back at rest; in between, progress
            // 0.6 gives an offset of 0.3.
            override fun handleOnBackStarted(backEvent: BackEventCompat) { sheetOffset = 0f }
            override fun handleOnBackCancelled() { sheetOffset = 0f }
        }.also { requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it) }

        composeView.setContent {
            AppTheme {
                Surface {
                    // Keyed on both lists, so whenever reload replaces either one, the effect runs
                    // again and hands the presenter a fresh Data pair.
                    LaunchedEffect(viewModel.pois, viewModel.servicePois) {
                        presenter.currentData =
                            PlacesMapViewProvider.Data(
                                viewModel.pois,
                                viewModel.servicePois
                            )
                    }

                    // The view model fields are Compose state, so changes to the selection,
                    // loading status or offset recompose the screen.
                    PlacesTabScreen(
                        mapViewProvider = presenter,
                        place = viewModel.selectedPlace,
                        loadingState = viewModel.loadingState,
                        sheetOffsetFraction = sheetOffset,
                        onRetryClick = { viewModel.reload() },
                        onSearchClick = { openPlaceSearch() },
                        onPlaceDetailsClick = {
                            val selectedPlace = viewModel.selectedPlace
                            if (selectedPlace is POI) {
                                // A place without a root page has no description page, so the
                                // action does nothing.
                                selectedPlace.rootPageId?.let {
                                    val parameters = PageDetailParams(
                                        pageId = it,
                                        header = PageHeader.PoiHeader(
                                            selectedPlace.id,
                                            selectedPlace
                                        ),
                                        showLocalizationWarning = selectedPlace.showLocalizationWarning
                                    )
                                    val intent =
                                        Intent(
                                            requireActivity(),
                                            PageDetailsActivity::class.java
                                        )
                                    // The parameters travel under the "params" extra, the same key
                                    // the ServicePOI branch and onPlaceInfoClick use.
                                    intent.putExtra("params", parameters)
                                    startActivity(intent)
                                }
                            } else if (selectedPlace is ServicePOI) {
                                // Same as the POI branch but with a ServicePoiHeader; any other
                                // kind of place, or no selection, does nothing.
                                selectedPlace.rootPageId?.let {
                                    val parameters =
                                        PageDetailParams(
                                            pageId = it,
                                            header = PageHeader.ServicePoiHeader(
                                                selectedPlace.id,
                                                selectedPlace
                                            ),
                                            showLocalizationWarning = selectedPlace.showLocalizationWarning
                                        )
                                    val intent =
                                        Intent(
                                            requireActivity(),
                                            PageDetailsActivity::class.java
                                        )
                                    intent.putExtra("params", parameters)
                                    startActivity(intent)
                                }
                            }
                        },
                        onPlaceDirectionsClick = {
                            val selectedPlace = viewModel.selectedPlace
                            selectedPlace?.let {
                                // The whole selected place is passed as the navigation
                                // destination.
                                val intent = Intent(activity, NavigationActivity::class.java)
                                intent.putExtra(NavigationActivity.DESTINATION_PLACE, selectedPlace)
                                startActivity(intent)
                            }
                        },
                        onPlaceToursClick = {
                            if (viewModel.selectedPlace is POI) {
                                val intent = Intent(activity, ToursListActivity::class.java)
                                intent.putExtra(ToursListFragment.ARG_FILTER_BY_POI, viewModel.selectedPlace)
                                startActivity(intent)
                            }
                        },
                        onCloseDetailsClick = { resetState() }
                    )
                }
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the map view goes away here; the presenter stays for the next onCreateView.
        presenter.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPlaceSelected(place: DestinationPlace) {
        // Each new selection opens the sheet at its rest position.
        sheetOffset = 0f
        viewModel?.selectedPlace = place
        // From now on, back closes the sheet through resetState instead of leaving the screen.
        backCallback?.isEnabled = true
    }

    override fun onMapDeselected() {
        resetState()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        presenter.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter's saved state comes back through onInitialize in onCreate.
        presenter.saveState(outState)
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Only POIs with a root page open a page.
     */
    override fun onPlaceInfoClick(place: DestinationPlace) {
        (place as? POI)?.let {
            it.rootPageId?.let { rootPageId ->
                val params = PageDetailParams(
                    pageId = rootPageId,
                    header = PageHeader.PoiHeader(it.id, it),
                    showLocalizationWarning = it.showLocalizationWarning
                )
                // Uses the nullable activity, unlike the sheet's detail action, which calls
                // requireActivity.
                val intent = Intent(activity, PageDetailsActivity::class.java)
                intent.putExtra("params", params)
                startActivity(intent)
            }
        }
    }
}
