/*
 * Shows walking directions to a destination place. The fragment forwards its lifecycle callbacks
 * to a NavigationMapController and builds a Compose screen from NavigationViewModel state. On
 * start, when no route is loaded, it checks location permissions, reads the fused provider's last
 * known location and asks the view model to reload. Every branch ends in that reload, including
 * denial and failure, and passes null when no position was found. The destination arrives as a
 * Parcelable argument under the key shared with NavigationActivity, and the view model factory
 * requires it.
 */
package eu.oblalix.skanzen.ui.navigation

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.LocationServices
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R
import theme.AppTheme
import app.model.DestinationPlace
import app.navigation.NavigationMapController
import app.navigation.NavigationStep
import app.navigation.NavigationScreen
import timber.log.Timber

class NavigationFragment: Fragment() {
    /**
     * Assigned in onCreateView from the lazy delegate and null before that.
     */
    private var viewModel: NavigationViewModel? = null
    /**
     * Last position from the fused provider. While null, the view model plans from its fixed site
     * point.
     */
    private var lastLocation: Location? = null
    /**
     * Receives every lifecycle call of this fragment, the selected step and the navigation data
     * pushed by the composable.
     */
    private val lifecycleHelper = NavigationMapController(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleHelper.onInitialize(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_navigation, container, false)

        // The controller gets its map view, with the saved state, before the Compose content that
        // uses it as mapViewProvider is set.
        lifecycleHelper.createMapView(inflater.context, savedInstanceState)

        val composeView = view.findViewById<ComposeView>(R.id.compose_view)

        val viewModel: Lazy<NavigationViewModel> = viewModels<NavigationViewModel> { createViewModelFactory() }
        // Reading value runs the factory at this point, so the destination argument must already
        // be present. The ViewModel store keeps the same instance across recreation.
        this.viewModel = viewModel.value

        composeView.setContent {
            navigationContent(viewModel)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleHelper.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        lifecycleHelper.onPause()
    }

    override fun onStop() {
        super.onStop()
        lifecycleHelper.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        lifecycleHelper.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        lifecycleHelper.onStart()
        // A plan already held by the view model, for example after a configuration change, skips
        // the permission and location round trip. A null plan, including one left null by a failed
        // or empty response, triggers it again on every start.
        if (viewModel?.uiState == null) {
            requestLocationPermissions()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        lifecycleHelper.saveState(outState)
    }

    override fun onResume() {
        super.onResume()
        lifecycleHelper.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.onDestroy()
    }

    private fun reloadPlan() {
        viewModel?.reload(lastLocation)
    }

    private fun requestLocationPermissions() {
        Dexter.withContext(requireContext())
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .withListener(object: MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continues straight to the system prompt without showing any rationale.
                    token.continuePermissionRequest()
                }

                @SuppressLint("MissingPermission")
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Either fine or coarse is enough, so coarse alone still leads to a location
                    // request.
                    val locationPermissionGranted = report.grantedPermissionResponses.any {
                        it.permissionName == Manifest.permission.ACCESS_FINE_LOCATION
                            || it.permissionName == Manifest.permission.ACCESS_COARSE_LOCATION
                    }

                    if (locationPermissionGranted) {
                        requestLocation()
                    } else {
                        showLocationPermissionDenied()
                    }
                }
            }).check()
    }

    /**
     * Uses the cached last known location, which may be null. That case still reaches reloadPlan
     * through onLocationResult.
     */
    private fun requestLocation() {
        val fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(App.appInstance)

        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                onLocationResult(location)
            }
            .addOnFailureListener { exception: Exception ->
                onLocationRequestFailed(exception)
            }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // Reads the destination stored by newInstance. The !! throws if the fragment was created
        // without it.
        val place: DestinationPlace = BundleCompat.getParcelable(
            requireArguments(),
            NavigationActivity.DESTINATION_PLACE,
            DestinationPlace::class.java
        )!!
        return NavigationViewModel.ViewModelFactory(place)
    }

    @Composable
    private fun navigationContent(viewModelLazy: Lazy<NavigationViewModel>) {
        AppTheme {
            navigationScaffold(viewModelLazy)
        }
    }

    @Composable
    private fun navigationScaffold(viewModelLazy: Lazy<NavigationViewModel>) {
        Surface {
            navigationBody(viewModelLazy)
        }
    }

    @Composable
    private fun navigationBody(viewModelLazy: Lazy<NavigationViewModel>) {
        val viewModel = viewModelLazy.value

        // Keyed on uiState, so the effect reruns each time the view model publishes new data and
        // hands it to the controller.
        LaunchedEffect(viewModel.uiState) {
            lifecycleHelper.data = viewModelLazy.value.uiState
        }

        // Retry restarts the chain from the permission check, so a fresh location is read before
        // reloading. Step clicks go to the controller to focus that step.
        NavigationScreen(
            mapViewProvider = lifecycleHelper,
            navigationData = viewModel.uiState,
            loadingState = viewModel.loadingState,
            onRetryClick = { requestLocationPermissions() },
            onBackClick = { requireActivity().finish() },
            onStepClick = { onStepSelected(it) }
        )
    }

    private fun onLocationResult(location: Location?) {
        // A null result keeps any earlier location instead of clearing it, and the plan is
        // reloaded either way.
        if (location != null) {
            setLastLocation(location)
        }
        reloadPlan()
    }

    private fun onLocationFailure(exception: Throwable) {
        Timber.e(exception)
        lastLocation = null
    }

    private fun setLastLocation(location: Location) {
        this.lastLocation = location
    }

    /**
     * Clears the location before reloading, so the view model plans from its fixed point and not
     * from an older position.
     */
    private fun onLocationRequestFailed(exception: Exception) {
        Timber.e(exception)
        onLocationFailure(exception)
        reloadPlan()
    }

    /**
     * Denial still reloads with the current lastLocation. When none was found, the view model
     * falls back to its fixed starting point.
     */
    private fun showLocationPermissionDenied() {
        Toast.makeText(
            requireContext(),
            R.string.news_current_location_permission_denied,
            Toast.LENGTH_SHORT
        ).show()
        reloadPlan()
    }

    private fun onStepSelected(step: NavigationStep) {
        lifecycleHelper.focusStep(step)
    }

    companion object {
        fun newInstance(
            destination: DestinationPlace
        ): NavigationFragment {
            val fragment = NavigationFragment()
            val args = Bundle()
            // Stored under the same key that createViewModelFactory reads back.
            args.putParcelable(NavigationActivity.DESTINATION_PLACE, destination)
            fragment.arguments = args
            return fragment
        }
    }
}
