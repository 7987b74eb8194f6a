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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import details.PageDetailsParams
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ServicePOI
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageSource
import eu.oblalix.skanzen.ui.navigation.NavigationActivity
import eu.oblalix.skanzen.ui.places.search.PlaceSearchActivity
import eu.oblalix.skanzen.ui.tours.list.ToursListActivity
import model.DestinationPlace
import theme.AppTheme
import util.IntentExtras

class PlacesTabFragment : Fragment(), PlacesMapFragment.PlacesListener {

    private var viewModel: PlacesTabViewModel? = null
    /**
     * Created with the fragment itself, which receives its selection callbacks and forwards every
     * lifecycle call to it.
     */
    private val presenter = PlacesMapFragment(this)

    private var selectedUuid: String? = null
    private var backCallback: OnBackPressedCallback? = null
    var sheetOffset by mutableFloatStateOf(0f)

    /**
     * Shared by back handling, map deselection and the clear action. It disables the back callback
     * so the next back press falls through to normal navigation.
     */
    private fun resetState() {
        viewModel?.selectedPlace = null
        backCallback?.isEnabled = false
        presenter.clearSelection()
    }

    private val placeSearchLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            handleSearchResult(result.data!!)
        }
    }

    private fun handleSearchResult(data: Intent) {
        val uuid = data.getStringExtra("result_uuid")
        // A result with the same uuid as the last one is ignored. A null uuid always passes.
        // selectedUuid is updated even when the result has no "poi" extra, in which case nothing
        // is selected.
        if (uuid == null || uuid != selectedUuid) {
            selectedUuid = uuid
            IntentExtras.getParcelable(data, "poi", DestinationPlace::class.java)?.let {
                presenter.selectPlace(it)
            }
        }
    }

    private fun openPlaceSearch() {
        val activity = this.activity ?: return
        val intent = Intent(activity, PlaceSearchActivity::class.java)
        activity.overridePendingTransition(0, 0)
        placeSearchLauncher.launch(intent)
    }

    override fun U0(bundle: Bundle?) {
        super.U0(bundle)
        presenter.onInitialize(bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_places_tab, container, false)

        presenter.createMapView(inflater.context, savedInstanceState)

        val composeView = rootView.findViewById<ComposeView>(R.id.compose_view)

        // Scoped to this fragment, so the loaded lists and the selection survive view recreation.
        // That is why selectedPlace may already be set here.
        val viewModel = ViewModelProvider(this)[PlacesTabViewModel::class]
        this.viewModel = viewModel

        // Starts enabled only when a place is already selected. Registering with
        // viewLifecycleOwner removes the callback when this view is destroyed, so each new view
        // adds exactly one.
        backCallback = object : OnBackPressedCallback(viewModel.selectedPlace != null) {
            override fun d() { resetState() }
            // Follow the back gesture with half of its progress
            override fun e(backEvent: BackEventCompat) { sheetOffset = backEvent.a() * 0.5f }
            override fun f(backEvent: BackEventCompat) { sheetOffset = 0f }
            override fun c() { sheetOffset = 0f }
        }.also { requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it) }

        composeView.setContent {
            AppTheme {
                Surface {
                    // Keyed on both list references. It runs on first composition, with empty
                    // lists before loading finishes, and again whenever reload assigns either
                    // list.
                    LaunchedEffect(viewModel.pois, viewModel.servicePois) {
                        presenter.setCurrentData(
                            PlacesMapFragment.PlacesData(
                                viewModel.pois,
                                viewModel.servicePois
                            )
                        )
                    }

                    placesTabScreen(
                        presenter = presenter,
                        selectedPlace = viewModel.selectedPlace,
                        loadingState = viewModel.loadingState,
                        sheetOffset = sheetOffset,
                        onReload = { viewModel.reload() },
                        onSearch = { openPlaceSearch() },
                        onReadDescription = {
                            val selectedPlace = viewModel.selectedPlace
                            if (selectedPlace is POI) {
                                // A place without an articleId has no description page, so the
                                // action does nothing.
                                selectedPlace.articleId?.let {
                                    val parameters = PageDetailsParams(
                                        sectionResourceId = it,
                                        fragmentType = PageSource.PoiPage(
                                            selectedPlace.getId(),
                                            selectedPlace
                                        ),
                                        title = selectedPlace.title
                                    )
                                    val intent =
                                        Intent(
                                            requireActivity(),
                                            PageDetailsActivity::class.java
                                        )
                                    intent.putExtra("params", parameters)
                                    startActivity(intent)
                                }
                            } else if (selectedPlace is ServicePOI) {
                                // Same flow as for POI, but built with the service page source.
                                selectedPlace.articleId?.let {
                                    val parameters =
                                        PageDetailsParams(
                                            sectionResourceId = it,
                                            fragmentType = PageSource.ServicePoiPage(
                                                selectedPlace.getId(),
                                                selectedPlace
                                            ),
                                            title = selectedPlace.title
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
                        onStartNavigation = {
                            val selectedPlace = viewModel.selectedPlace
                            selectedPlace?.let {
                                val intent = Intent(activity, NavigationActivity::class.java)
                                intent.putExtra("destination_place", selectedPlace)
                                startActivity(intent)
                            }
                        },
                        onReadTours = {
                            if (viewModel.selectedPlace is POI) {
                                val intent = Intent(activity, ToursListActivity::class.java)
                                intent.putExtra("filter_by_poi", viewModel.selectedPlace)
                                startActivity(intent)
                            }
                        },
                        onClearSelection = { resetState() }
                    )
                }
            }
        }

        return rootView
    }

    override fun b1() {
        super.b1()
        presenter.onDestroyView()
    }

    override fun k1() {
        super.k1()
        presenter.onPause()
    }

    override fun p1() {
        super.p1()
        presenter.onResume()
    }

    /**
     * Clears any partial shift left by a back gesture, and arms the back callback so the next back
     * press clears the selection first.
     */
    override fun onPlaceSelected(place: DestinationPlace) {
        sheetOffset = 0f
        viewModel?.selectedPlace = place
        backCallback?.isEnabled = true
    }

    override fun onMapDeselected() {
        resetState()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        presenter.onLowMemory()
    }

    override fun r1() {
        super.r1()
        presenter.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
    }

    override fun s1() {
        super.s1()
        presenter.onStop()
    }

    override fun Z0() {
        super.Z0()
        presenter.onDestroy()
    }

    /**
     * Only POIs with an articleId open a page. Note that here the page source gets the articleId,
     * not getId() as in onReadDescription.
     */
    override fun onPlaceInfoClick(place: DestinationPlace) {
        (place as? POI)?.let {
            it.articleId?.let { articleId ->
                val sectionTitle = it.title
                // The title comes from the POI itself, matching the description action.
                val params = PageDetailsParams(
                    sectionResourceId = articleId,
                    fragmentType = PageSource.PoiPage(articleId, place),
                    title = sectionTitle
                )
                val intent = Intent(activity, PageDetailsActivity::class.java)
                intent.putExtra("params", params)
                startActivity(intent)
            }
        }
    }
}
