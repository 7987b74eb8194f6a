/*
 * Hosts the geocaching tab: it inflates a layout holding a map view, managed by
 * QuestionsMapController, and a Compose screen bound to GeocachingTabViewModel, and it forwards
 * each fragment lifecycle callback to that controller. Buttons on the screen start the game, ask
 * for location permission, launch a QR scanner, or open the score and rules screens. Once
 * permission is granted, startLocationUpdates registers a single fused location callback that
 * pushes each fix into the view model. onStop removes that callback, and onStart registers it
 * again when the intro is over and permission is held. A scanned code's contents are sent to the
 * question activity, along with the current coordinates when a fix exists.
 */
package ui.geocaching.tab

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.ui.geocaching.question.GeocachingQuestionActivity
import eu.oblalix.skanzen.ui.geocaching.score.GeocachingScoreActivity
import logging.ErrorLogger
import theme.AppTheme

class GeocachingTabFragment : Fragment() {

    /**
     * Created at construction so that onCreate can pass it the saved state before onCreateView
     * builds the map view; every map lifecycle call below goes through it.
     */
    private val lifecycleDelegate = QuestionsMapController(this)
    /**
     * Null until onCreateView runs, and every use goes through ?., so calls made earlier do
     * nothing.
     */
    private var viewModel: GeocachingTabViewModel? = null

    /**
     * Set together with locationCallback in startLocationUpdates and cleared together in
     * stopLocationUpdates.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * A non-null value marks that location updates are running, and startLocationUpdates uses it
     * as its guard.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the fragment is started.
     */
    private val qrScanLauncher = registerForActivityResult(ScanContract()) {
        onQrScanResult(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleDelegate.onInitialize(savedInstanceState)
    }

    @SuppressLint("MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val fragmentView = inflater.inflate(R.layout.fragment_geocaching_tab, container, false)

        // The map view is created before the Compose content, which receives lifecycleDelegate as
        // its mapViewProvider.
        lifecycleDelegate.createMapView(inflater.context, savedInstanceState)

        val composeView = fragmentView.findViewById<ComposeView>(R.id.composeView)
        // The provider is scoped to this fragment, so the same view model instance survives
        // configuration changes.
        val initialViewModel = ViewModelProvider(this)[GeocachingTabViewModel::class]
        viewModel = initialViewModel

        composeView.setContent {
            AppTheme {
                Surface {
                    val screenState = initialViewModel.state
                    // Only the InProgress state carries questions, so any other state yields null
                    // and clears the controller's questions.
                    val questions = (screenState as? GameState.InProgress)?.visibleQuestions
                    // Keyed on the list, so the controller is updated only when the visible
                    // questions change, not on every recomposition.
                    LaunchedEffect(questions) {
                        lifecycleDelegate.questions = questions
                    }

                    GeocachingTabScreen(
                        mapViewProvider = lifecycleDelegate,
                        gameState = screenState,
                        loadingState = initialViewModel.loadingState,
                        onRetryClick = { onRefreshClick() },
                        onStartGameClick = { onStartGameClick() },
                        onGrantPermissionClick = { onPermissionRetryClick() },
                        onShowRulesClick = { openDocumentation() },
                        onViewScoreClick = { openScoreScreen() },
                        onScanCodeClick = { onScanClick() },
                    )
                }
            }
        }

        return fragmentView
    }

    override fun onStart() {
        super.onStart()
        lifecycleDelegate.onStart()
        // Resume location tracking once the intro is over and permission is already held
        if (viewModel?.isPastIntro == true && viewModel?.hasLocationPermission == true) {
            // With permission already held, the check grants without showing a dialog and restarts
            // updates.
            requestLocationPermission()
        }
        // A refresh is requested on every start, whether or not location permission is held.
        viewModel?.requestRefresh()
    }

    override fun onStop() {
        super.onStop()
        lifecycleDelegate.onStop()
        // Pairs with the restart in onStart, so no location callbacks arrive while the fragment is
        // stopped.
        stopLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleDelegate.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        lifecycleDelegate.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleDelegate.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        lifecycleDelegate.saveState(outState)
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        lifecycleDelegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        lifecycleDelegate.onPause()
    }

    private fun reportLocationError(exception: Throwable?) {
        ErrorLogger.logError(exception)
        // Passes null so the view model no longer holds a fix after location becomes unavailable.
        viewModel?.updateLocation(null)
    }

    private fun showLocationUnavailableToast() {
        Toast.makeText(requireContext(), R.string.permission_fine_location_rejected_summary, Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates(forceRefresh: Boolean) {
        // While a callback is registered, further calls return here, so a repeated grant never
        // registers a second callback.
        if (locationCallback != null) {
            return
        }
        // True only when the controller reported no permission before the check, so the refresh
        // and the map's location layer are triggered once, on a fresh grant.
        if (forceRefresh) {
            viewModel?.refresh()
            lifecycleDelegate.enableLocation()
        }
        // Requests high accuracy with an interval of 5 * 1000L = 5000 ms between updates.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5 * 1000L)
            .build()
        val context = App.appInstance
        val client = LocationServices.getFusedLocationProviderClient(context)
        val callback = object : LocationCallback() {
            override fun onLocationAvailability(availability: LocationAvailability) {
                if (!availability.isLocationAvailable) {
                    reportLocationError(Throwable("Location not available"))
                }
            }

            override fun onLocationResult(result: LocationResult) {
                // Only the newest fix in a batch is forwarded, and a result without a last
                // location is ignored.
                result.lastLocation?.let { updateLocation(it) }
            }
        }
        fusedLocationClient = client
        locationCallback = callback
        // Callbacks run on the main looper, so they can update the view model and the UI directly.
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
    }

    private fun launchQuestionActivity(result: ScanIntentResult) {
        // Null contents means no code was read, and in that case nothing is launched.
        result.contents?.let {
            val intent = Intent(requireActivity(), GeocachingQuestionActivity::class.java).apply {
                putExtra("code", it)
            }
            val location = viewModel?.location
            // Coordinates are added only when a fix exists; otherwise the question activity
            // receives only the code.
            if (location != null) {
                intent.putExtra("latitude", location.latitude)
                intent.putExtra("longitude", location.longitude)
            }
            startActivity(intent)
        }
    }

    private fun updateLocation(location: Location) {
        viewModel?.updateLocation(location)
    }

    private fun launchQrScanner() {
        val scanOptions = ScanOptions()
        // Limits the scan to QR codes, with no prompt text, no beep, free rotation and no saved
        // barcode image.
        scanOptions.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        scanOptions.setPrompt("")
        scanOptions.setBeepEnabled(false)
        scanOptions.setOrientationLocked(false)
        scanOptions.setBarcodeImageEnabled(false)
        qrScanLauncher.launch(scanOptions)
    }

    private fun requestLocationPermission() {
        // Read before the check so the listener can tell a fresh grant from one that was already
        // held.
        val hadPermission = lifecycleDelegate.hasLocationPermission()
        Dexter.withContext(requireContext())
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            .withListener(object : MultiplePermissionsListener {
                @SuppressLint("MissingPermission")
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Either fine or coarse is enough, so approximate location alone still starts
                    // updates.
                    val granted = report.grantedPermissionResponses.any {
                        it.permissionName == Manifest.permission.ACCESS_FINE_LOCATION ||
                            it.permissionName == Manifest.permission.ACCESS_COARSE_LOCATION
                    }
                    if (granted) {
                        startLocationUpdates(!hadPermission)
                    } else {
                        showLocationUnavailableToast()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken,
                ) {
                    // Continues the request without showing a rationale, so the system dialog
                    // appears directly.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    private fun stopLocationUpdates() {
        // Returns early if updates were never started, so calling this from onStop without a
        // registered callback does nothing.
        val client = fusedLocationClient ?: return
        val callback = locationCallback ?: return
        client.removeLocationUpdates(callback)
        fusedLocationClient = null
        locationCallback = null
    }

    private fun onRefreshClick() {
        viewModel?.reevaluate()
    }

    private fun onStartGameClick() {
        // The game starts before permission is asked; location updates follow only if permission
        // is granted.
        viewModel?.startGame()
        requestLocationPermission()
    }

    private fun onPermissionRetryClick() {
        requestLocationPermission()
    }

    private fun onScanClick() {
        launchQrScanner()
    }

    private fun openScoreScreen() {
        startActivity(Intent(requireActivity(), GeocachingScoreActivity::class.java))
    }

    private fun openDocumentation() {
        val url = "https://openair-museum.example/hu/documents/app-puzzle"
        // Opens the rules page in whichever app handles ACTION_VIEW for the URL.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    private fun onQrScanResult(result: ScanIntentResult) {
        // A cancelled scan gives null contents and is dropped here.
        if (result.contents == null) return
        launchQuestionActivity(result)
    }
}
