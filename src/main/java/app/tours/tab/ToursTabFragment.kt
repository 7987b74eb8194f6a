/*
 * Hosts the tours tab: a layout that holds a ComposeView showing ToursTabScreen, plus a map view
 * created by TourMapController. The fragment passes itself to the controller and forwards each
 * lifecycle callback to it, always after calling super. onCreate initializes the controller before
 * onCreateView creates the map view. Each selected tour from ToursTabViewModel is pushed into the
 * controller. Screen callbacks and POI taps start detail or list activities with extras.
 */
package app.tours.tab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.tour.map.TourMapController
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.tours.detail.TourDetailsActivity
import eu.oblalix.skanzen.ui.tours.list.ToursListActivity
import theme.AppTheme
import ui.pagedetail.PageDetailParams

class ToursTabFragment : Fragment(),
  TourMapController.PoiSelectionListener {
  /**
   * Created with the fragment rather than with its view, so the controller survives view
   * recreation and is only torn down in onDestroy.
   */
  private val lifecycleDelegate = TourMapController(this, false)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Saved state reaches the controller here before createMapView receives it again in
    // onCreateView.
    lifecycleDelegate.onInitialize(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    val view = inflater.inflate(R.layout.fragment_tours_tab, container, false)
    lifecycleDelegate.createMapView(inflater.context, savedInstanceState)

    val composeView = view.findViewById<ComposeView>(R.id.compose_view)
    // Scoped to this fragment, so the view model is shared across view recreations.
    val viewModel = ViewModelProvider(
      this,
    )[ToursTabViewModel::class]

    composeView.setContent {
      AppTheme {
        Surface {
          // Keyed on selectedTour, so the effect runs again and copies the value into the
          // controller each time the selection changes.
          LaunchedEffect(viewModel.selectedTour) {
            lifecycleDelegate.thematicTour = viewModel.selectedTour
          }
          // Tour details get the tour under "tour"; the filtered list gets "show_filters" set to
          // true.
          ToursTabScreen(
            mapController = lifecycleDelegate,
            selectedTour = viewModel.selectedTour,
            allTours = viewModel.tours,
            loadingState = viewModel.loadingState,
            reloadTours = { viewModel.reload() },
            openTourDetails = { thematicTour ->
              val intent = Intent(requireActivity(), TourDetailsActivity::class.java)
              intent.putExtra("tour", thematicTour)
              startActivity(intent)
            },
            openToursList = { startActivity(Intent(activity, ToursListActivity::class.java)) },
            openToursListWithFilters = {
              val intent = Intent(activity, ToursListActivity::class.java)
              intent.putExtra("show_filters", true)
              startActivity(intent)
            },
          )
        }
      }
    }

    return view
  }

  override fun onDestroy() {
    super.onDestroy()
    lifecycleDelegate.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    lifecycleDelegate.onDestroyView()
  }

  override fun onPause() {
    super.onPause()
    lifecycleDelegate.onPause()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    lifecycleDelegate.onLowMemory()
  }

  override fun onResume() {
    super.onResume()
    lifecycleDelegate.onResume()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The controller writes its state into the same bundle after super has written the fragment's
    // state.
    lifecycleDelegate.saveState(outState)
  }

  override fun onStart() {
    super.onStart()
    lifecycleDelegate.onStart()
  }

  override fun onStop() {
    super.onStop()
    lifecycleDelegate.onStop()
  }

  /**
   * Opens the page of the tapped POI, if it has one.
   */
  override fun onPoiSelected(poi: POI) {
    // A POI without a root page is ignored, and nothing opens.
    val pageId = poi.rootPageId ?: return
    val header = PageHeader.PoiHeader(poi.id, poi)
    val params = PageDetailParams(pageId, header, poi.showLocalizationWarning)
    val intent = Intent(activity, PageDetailsActivity::class.java)
    // The whole PageDetailParams travels under the single key "params".
    intent.putExtra("params", params)
    startActivity(intent)
  }
}
