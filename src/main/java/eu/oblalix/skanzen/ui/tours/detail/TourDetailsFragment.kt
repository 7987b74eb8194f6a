/*
 * Shows a tour's details as Compose content inside an inflated layout, next to a map run by
 * TourMapController. The tour arrives as a parcelable argument and seeds TourDetailsViewModel
 * through its factory. The view model's tour state is pushed into the map controller and drawn by
 * TourDetailsScreen. Each lifecycle callback and the saved state are forwarded to the controller
 * after the super call. Screen actions and map POI selections refocus the map, share a link,
 * reload, close the activity, or open PageDetailsActivity with PageDetailParams.
 */
package eu.oblalix.skanzen.ui.tours.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ShareCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.content.ContentLink
import app.tour.map.TourMapController
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ThematicTour
import eu.oblalix.skanzen.api.entities.ThematicTourPOI
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import theme.AppTheme
import tours.detail.TourDetailsScreen
import ui.pagedetail.PageDetailParams

class TourDetailsFragment : Fragment(), TourMapController.PoiSelectionListener {
    
    companion object {
        /**
         * Stores the tour under "tour", which createViewModelFactory reads back. Arguments survive
         * fragment recreation, unlike constructor parameters.
         */
        fun newInstance(tour: ThematicTour): TourDetailsFragment {
            val fragment = TourDetailsFragment()
            val args = Bundle()
            args.putParcelable("tour", tour)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: TourDetailsViewModel

    /**
     * Built with the fragment, so it spans view recreation and gets every lifecycle event
     * forwarded below. This fragment is passed as its POI selection listener.
     */
    private val mapDelegate = TourMapController(this, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller receives the restored state before any view exists; createMapView gets
        // the same bundle later.
        mapDelegate.onInitialize(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tour_details, container, false)
        mapDelegate.createMapView(inflater.context, savedInstanceState)

        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        // Scoped to this fragment, so the same instance comes back after a configuration change.
        // The factory, and so the arguments, are used only when no instance exists yet. Reading it
        // on the next line creates it at once.
        val viewModel: TourDetailsViewModel by viewModels { createViewModelFactory() }
        this.viewModel = viewModel

        composeView.setContent {
            AppTheme {
                Surface {
                    TourDetailsContent(viewModel = viewModel)
                }
            }
        }

        return view
    }

    private fun createViewModelFactory(): TourDetailsViewModel.Factory {
        // Requires the "tour" argument set by newInstance; the !! throws if the fragment was built
        // without it.
        val tour = BundleCompat.getParcelable(requireArguments(), "tour", ThematicTour::class.java)!!
        return TourDetailsViewModel.Factory(tour)
    }

    override fun onStart() {
        super.onStart()
        mapDelegate.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapDelegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapDelegate.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapDelegate.onLowMemory()
    }

    override fun onStop() {
        super.onStop()
        mapDelegate.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapDelegate.saveState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapDelegate.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapDelegate.onDestroy()
    }

    override fun onPoiSelected(poi: POI) {
        // POIs without a root page have no article, so the selection opens nothing.
        val pageId = poi.rootPageId ?: return
        val params = PageDetailParams(
            pageId,
            PageHeader.PoiHeader(poi.id, poi),
            poi.showLocalizationWarning
        )

        val intent = Intent(context, PageDetailsActivity::class.java)
        intent.putExtra("params", params)
        startActivity(intent)
    }

    @Composable
    private fun TourDetailsContent(viewModel: TourDetailsViewModel) {
        // Keyed on the tour state, so it runs again when a reload replaces the tour, and the map
        // controller always holds the latest details.
        LaunchedEffect(viewModel.tour) {
            mapDelegate.thematicTour = viewModel.tour
        }

        TourDetailsScreen(
            mapDelegate,
            viewModel.tour,
            viewModel.loadingState,
            onRetryClick = { reloadTour(viewModel) },
            onBackClick = { closeScreen() },
            onShareClick = { shareTour(viewModel.tour) },
            onMoreDetailsClick = { openTourArticle(viewModel.tour) },
            onPoiClick = { focusPoi(it) },
            onPoiDetailsClick = { openPoiArticle(it) }
        )
    }

    private fun openTourArticle(tour: ThematicTour) {
        // Tours without a root page have no article, so the click does nothing.
        val pageId = tour.rootPageId ?: return
        // The localization warning is shown unless the config_locale string is "hu".
        val params = PageDetailParams(pageId, PageHeader.EmptyHeader,
            showLocalizationWarning = getString(R.string.config_locale) != "hu"
        )

        val intent = Intent(context, PageDetailsActivity::class.java)
        intent.putExtra("params", params)
        startActivity(intent)
    }

    private fun focusPoi(tourPoi: ThematicTourPOI) {
        // Entries whose POI is null are ignored rather than zoomed to.
        tourPoi.poi?.let {
            mapDelegate.zoomToPoi(it)
        }
    }

    private fun openPoiArticle(tourPoi: ThematicTourPOI) {
        // Builds the same params as onPoiSelected. A null POI or a missing root page ends the call
        // without opening anything.
        val poi = tourPoi.poi ?: return
        val pageId = poi.rootPageId ?: return
        val params = PageDetailParams(
            pageId,
            PageHeader.PoiHeader(poi.id, poi),
            poi.showLocalizationWarning
        )

        val intent = Intent(requireActivity(), PageDetailsActivity::class.java)
        intent.putExtra("params", params)
        startActivity(intent)
    }

    private fun reloadTour(viewModel: TourDetailsViewModel) {
        viewModel.reload()
    }

    private fun closeScreen() {
        // Finishes the host activity rather than popping a back-stack entry.
        requireActivity().finish()
    }

    /**
     * Share selected tour via URL and other apps.
     */
    private fun shareTour(tour: ThematicTour) {
        // Tours with a negative id are never shared, so no link is built for them.
        if (tour.id < 0) return
        val url = ContentLink.ThematicTour(tour.id).buildUrl()

        ShareCompat.IntentBuilder(requireContext())
            .setType("text/plain")
            .setChooserTitle(R.string.share)
            .setText(url)
            .startChooser()
    }
}
