/*
 * Lays out the tours tab as a column: the map fills whatever height the card row and the two
 * buttons leave, the loading state chooses what sits under it, and the buttons stay at the bottom
 * in every state. The MapController passed in draws the map; this screen only hosts its view and
 * sets its padding. Taps go upward as callbacks: a card opens that tour's details, the buttons
 * open the full list with or without filters, and the error box's retry calls reloadTours.
 */
package app.tours.tab

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import api.errorMessage
import app.loading.LoadingState
import app.map.MapController
import app.places.SymbolRegistry
import app.places.toAnnotatedString
import app.ui.compose.LabelWithIcon
import app.ui.compose.MapViewSingletons
import app.ui.compose.SkanzenMapView
import app.ui.compose.formErrorBox
import app.ui.compose.formLoadingIndicator
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.ThematicTour
import theme.AccentColor

/**
 * The tours tab: the map with the selected tour's route, the highlighted tours below it, and the
 * way to the full list, with or without its filters.
 */
@Composable
fun ToursTabScreen(
    mapController: MapController,
    selectedTour: ThematicTour?,
    allTours: List<ThematicTour>,
    loadingState: LoadingState,
    reloadTours: () -> Unit,
    openTourDetails: (ThematicTour) -> Unit,
    openToursList: () -> Unit,
    openToursListWithFilters: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the map only the height left after the sections below are measured, so
        // a taller error box or card row shrinks the map instead of pushing the buttons off
        // screen.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // The map reaches behind the status bar; its camera keeps clear of it.
            val topInset = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
            // Zoom and location buttons are both shown, and the bottom padding is 0 because the
            // cards sit below this Box rather than over the map's lower edge.
            SkanzenMapView(mapController, true, true, with(LocalDensity.current) { topInset.roundToPx() }, 0)
        }
        when {
            // isLoaded is tested before isLoading, so a state that reports both shows the cards.
            loadingState.isLoaded -> Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()).padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Cards keep a fixed width and the row scrolls sideways, so any number of tours
                // fits. A card is framed when it equals selectedTour, and an empty list leaves an
                // empty row.
                allTours.forEach { tour ->
                    TourCard(tour, tour == selectedTour) { openTourDetails(tour) }
                }
            }
            // Any state that is neither loaded nor loading shows the error box, whose message is
            // resolved with tours_tab_error passed as the string id; a null error passes a null
            // message.
            loadingState.isLoading -> formLoadingIndicator()
            else -> formErrorBox(loadingState.error?.errorMessage(R.string.tours_tab_error), reloadTours)
        }
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Button(onClick = openToursList, modifier = Modifier.fillMaxWidth()) {
                // this is the Button's RowScope, so the content from MapViewSingletons is laid out
                // in the same row as the spacer and the label.
                MapViewSingletons.listButtonContent(this)
                Spacer(modifier = Modifier.width(8.dp))
                Text(stringResource(R.string.tours_tab_all_tours))
            }
            Button(onClick = openToursListWithFilters, modifier = Modifier.fillMaxWidth()) {
                MapViewSingletons.filterButtonContent(this)
                Spacer(modifier = Modifier.width(8.dp))
                Text(stringResource(R.string.tours_tab_filter))
            }
        }
    }
}

/** A highlighted tour; the one drawn on the map is framed. */
@Composable
private fun TourCard(tour: ThematicTour, isOnMap: Boolean, onClick: () -> Unit) {
    // The border and the clip use the same shape, so the frame follows the rounded corners.
    val shape = RoundedCornerShape(12.dp)
    // The border comes before clip in the chain, so the frame is drawn along the card's outline
    // while the image, the text and the tap ripple are clipped to the shape.
    Column(
        modifier = Modifier
            .width(240.dp)
            .then(if (isOnMap) Modifier.border(2.dp, AccentColor, shape) else Modifier)
            .clip(shape)
            .clickable(onClick = onClick)
    ) {
        // The mobile image URL is preferred, and imageUrl is used only when it is null.
        GlideImage(
            imageModel = { tour.mobileImageUrl ?: tour.imageUrl },
            modifier = Modifier.fillMaxWidth().height(120.dp),
            component = rememberImageComponent(ToursTabComposables.imagePlaceholders),
        )
        // A missing title shows as "-", and the symbol map supplies the inline content that the
        // annotated title may reference.
        Text(
            text = tour.title?.toAnnotatedString() ?: AnnotatedString("-"),
            modifier = Modifier.padding(8.dp),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            inlineContent = SymbolRegistry.symbolMap,
        )
        // With no duration the label is left out, so cards in the row can differ in height.
        tour.duration?.let {
            Box(modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 8.dp)) {
                LabelWithIcon(painterResource(R.drawable.ic_duration), it.toLocalizedString(LocalContext.current.resources))
            }
        }
    }
}
