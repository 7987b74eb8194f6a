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
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.tours.detail.TourDetailsActivity
import eu.oblalix.skanzen.ui.tours.list.ToursListActivity
import pages.PageDetailsParams
import theme.AppTheme
import tourmap.TourMapController

class ToursTabFragment : Fragment(),
  TourMapController.OnPoiClickListener {
  private val lifecycleDelegate = TourMapController(this, false)

  /**
   * Every lifecycle override below calls super first and then forwards to the map controller.
   */
  override fun U0(savedInstanceState: Bundle?) {
    super.U0(savedInstanceState)
    lifecycleDelegate.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val view = inflater.inflate(R.layout.fragment_tours_tab, container, false)
    // The controller gets its view callback before the Compose content that uses it is set.
    lifecycleDelegate.onCreateView(inflater.context, savedInstanceState)

    val composeView = view.findViewById<ComposeView>(R.id.compose_view)
    // Scoped to this fragment, so the view model and its loaded tours outlive view recreation.
    val viewModel = ViewModelProvider(
      this,
    )[ToursTabViewModel::class]

    composeView.setContent {
      AppTheme {
        Surface {
          // Keyed on the selected tour, so this runs on first composition and again whenever the
          // tour changes.
          LaunchedEffect(viewModel.selectedTour) {
            lifecycleDelegate.setThematicTour(viewModel.selectedTour)
          }
          ToursTabScreen(
            mapController = lifecycleDelegate,
            selectedTour = viewModel.selectedTour,
            allTours = viewModel.tours,
            loadingState = viewModel.loadingState,
            reloadTours = { viewModel.reload() },
            openTourDetails = { thematicTour ->
              val intent = Intent(W1(), TourDetailsActivity::class.java)
              intent.putExtra("tour", thematicTour)
              startActivity(intent)
            },
            openToursList = { startActivity(Intent(N(), ToursListActivity::class.java)) },
            openToursListWithFilters = {
              val intent = Intent(N(), ToursListActivity::class.java)
              intent.putExtra("show_filters", true)
              startActivity(intent)
            },
          )
        }
      }
    }

    return view
  }

  override fun Z0() {
    super.Z0()
    lifecycleDelegate.onDestroy()
  }

  override fun b1() {
    super.b1()
    lifecycleDelegate.onDestroyView()
  }

  override fun k1() {
    super.k1()
    lifecycleDelegate.onPause()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    lifecycleDelegate.onLowMemory()
  }

  override fun p1() {
    super.p1()
    lifecycleDelegate.onResume()
  }

  override fun q1(outState: Bundle) {
    super.q1(outState)
    lifecycleDelegate.onSaveInstanceState(outState)
  }

  override fun r1() {
    super.r1()
    lifecycleDelegate.onStart()
  }

  override fun s1() {
    super.s1()
    lifecycleDelegate.onStop()
  }

  /**
   * Opens the page of the tapped POI, if it has one.
   */
  override fun onPoiClick(poi: POI) {
    // A POI without a root page is ignored and nothing is launched.
    val pageId = poi.rootPageId ?: return
    val header = PageHeader.PoiHeader(pageId, poi)
    val params = PageDetailsParams(pageId, header, poi.showLocalizationWarning)
    val intent = Intent(N(), PageDetailsActivity::class.java)
    intent.putExtra("params", params)
    startActivity(intent)
  }
}
