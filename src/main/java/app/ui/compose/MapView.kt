package app.ui.compose

import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.map.MapController
import eu.oblalix.skanzen.R

/**
 * Shows the map view that [mapViewProvider] created (createMapView runs before the content is
 * set), filling the parent. [topPaddingPx] and [bottomPaddingPx] are the map's top and bottom
 * padding in whole pixels: the camera and the buttons keep clear of what the screen draws there.
 * [showZoomButtons] shows the zoom buttons, [showLocationButton] the button that shows the user's location.
 */
@Composable
fun SkanzenMapView(
    mapViewProvider: MapController,
    showZoomButtons: Boolean,
    showLocationButton: Boolean,
    topPaddingPx: Int,
    bottomPaddingPx: Int,
) {
    val mapView = mapViewProvider.mapView ?: return
    Box(modifier = Modifier.fillMaxSize()) {
        AndroidView(
            factory = {
                // A view kept from an earlier composition is taken from its old parent first.
                (mapView.parent as? ViewGroup)?.removeView(mapView)
                mapView
            },
            modifier = Modifier.fillMaxSize(),
            update = { view -> view.getMapAsync { it.setPadding(0, topPaddingPx, 0, bottomPaddingPx) } },
        )
        if (showZoomButtons || showLocationButton) {
            val density = LocalDensity.current
            Column(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(
                        top = with(density) { topPaddingPx.toDp() },
                        bottom = with(density) { bottomPaddingPx.toDp() },
                        end = 16.dp,
                    ),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (showZoomButtons) {
                    val zoomIn = stringResource(R.string.map_zoom_in)
                    val zoomOut = stringResource(R.string.map_zoom_out)
                    SmallFloatingActionButton(
                        onClick = { mapViewProvider.zoomIn() },
                        modifier = Modifier.semantics { contentDescription = zoomIn },
                    ) { Text("+") }
                    SmallFloatingActionButton(
                        onClick = { mapViewProvider.zoomOut() },
                        modifier = Modifier.semantics { contentDescription = zoomOut },
                    ) { Text("−") }
                }
                if (showLocationButton) {
                    SmallFloatingActionButton(onClick = { mapViewProvider.requestLocationAccess() }) {
                        Icon(Icons.Filled.LocationOn, contentDescription = stringResource(R.string.map_locate_me))
                    }
                }
            }
        }
    }
}
