/*
 * Draws a full-screen map with a search pill at the top and a bottom sheet that shows either the
 * chosen place or a load error with a retry action. The sheet's measured height flows back into
 * the map's bottom padding and into the sheet's own drag offset, so the map keeps its controls
 * clear of whatever covers it. The last non-null place is kept in remembered state, so the sheet
 * still has content while it slides out after the place becomes null. Every user action is handed
 * to the caller through the callback parameters; the screen itself holds only that height and that
 * place.
 */
package places.map

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.DestinationPlace
import api.errorMessage
import app.map.MapController
import app.places.SymbolRegistry
import app.places.toAnnotatedString
import app.ui.compose.CustomShadowOptions
import app.ui.compose.PillShape
import app.ui.compose.SkanzenMapView
import app.ui.compose.customShadow
import app.ui.compose.formButton
import app.ui.compose.formErrorBox
import app.loading.LoadingState
import theme.AccentColor
import theme.LinkColor
import theme.LinkPressedColor
import com.skydoves.landscapist.animation.crossfade.CrossfadePlugin
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import kotlin.math.roundToInt

@Composable
fun PlacesTabScreen(
    mapViewProvider: MapController,
    place: DestinationPlace?,
    loadingState: LoadingState,
    sheetOffsetFraction: Float,
    onRetryClick: () -> Unit,
    onSearchClick: () -> Unit,
    onPlaceDetailsClick: () -> Unit,
    onPlaceDirectionsClick: () -> Unit,
    onPlaceToursClick: () -> Unit,
    onCloseDetailsClick: () -> Unit,
) {

    Box(modifier = Modifier.fillMaxSize()) {

        val topInsetPadding = WindowInsets.statusBars.only(WindowInsetsSides.Top).asPaddingValues()
        val bottomInsetPadding = WindowInsets.navigationBars.only(WindowInsetsSides.Bottom).asPaddingValues()
        // An error counts only once loading has finished, so an error still present during a retry
        // does not open the sheet.
        val hasLoadError = !loadingState.isLoading && loadingState.error != null
        val isSheetVisible = place != null || hasLoadError

        // Height in pixels, written by onSizeChanged on the sheet and read for map padding and for
        // the drag offset; it is 0 until the sheet has been measured once.
        val sheetMeasuredHeight = remember {
            mutableIntStateOf(0)
        }

        // Keeps the map content clear of the search bar and of the bottom sheet
        val mapTopPadding = topInsetPadding.calculateTopPadding() + 80.dp
        val insetBottom = bottomInsetPadding.calculateBottomPadding()
        val sheetPadding = if (isSheetVisible) {
            // The measured height leaves out the sheet's navigation bar and 60dp bottom padding,
            // because onSizeChanged sits after them in the chain, so the 60dp is added back here
            // and the inset below. A 600px sheet at density 2 gives 60dp + 300dp = 360dp.
            60.dp + with(LocalDensity.current) { sheetMeasuredHeight.intValue.toDp() }
        } else {
            60.dp
        }
        // With a 48dp navigation bar and that sheet, the map is padded by 408dp; with no sheet it
        // is padded by 48dp + 60dp = 108dp.
        val mapBottomPadding = insetBottom + sheetPadding

        // The map takes its padding in whole pixels: a 24dp status bar plus 80dp is 104dp, which
        // at density 2.75 rounds to 286px.
        SkanzenMapView(
            mapViewProvider,
            showZoomButtons = true,
            showLocationButton = true,
            topPaddingPx = with(LocalDensity.current) { mapTopPadding.toPx() }.roundToInt(),
            bottomPaddingPx = with(LocalDensity.current) { mapBottomPadding.toPx() }.roundToInt()
        )

        val searchShape = RoundedCornerShape(24.dp)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 24.dp, vertical = 16.dp)
                .customShadow(
                    CustomShadowOptions(Color.Black, 0.15f, 18.dp, DpOffset(0.33.dp, 2.dp), searchShape)
                )
                .clip(searchShape)
                .background(Color.White)
                .clickable(onClick = onSearchClick)
        ) {
            Text(
                text = stringResource(2131886443),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                color = Color.Black.copy(alpha = 0.5f),
                fontSize = 16.sp,
            )
        }

        // Seeded only on first composition; later values arrive through the effect below.
        val selectedPlace = remember {
            mutableStateOf(place)
        }

        // Only non-null places are copied, so clearing the place leaves the old one in view for
        // the exit animation. The copy runs after composition, so a newly selected place appears
        // one frame after the change.
        LaunchedEffect(place) {
            if (place != null) {
                selectedPlace.value = place
            }
        }

        // The fraction is clamped to 0..1, so the sheet never moves above its resting place. With
        // a fraction of 0.25, sheetShownFraction is 0.75 and a 400px sheet moves down 100px.
        val sheetShownFraction = 1.0f - sheetOffsetFraction.coerceIn(0.0f, 1.0f)
        // Enter and exit slide by the sheet's full height, so it moves in from below the screen
        // and back out of view.
        AnimatedVisibility(
            visible = isSheetVisible,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                // Slides the sheet down by the part of it that is offset
                .graphicsLayer { translationY = (1.0f - sheetShownFraction) * sheetMeasuredHeight.intValue },
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it }),
        ) {
            val sheetShape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .customShadow(
                        CustomShadowOptions(Color.Black, 0.15f, 18.dp, DpOffset(0.33.dp, 2.dp), sheetShape)
                    )
                    .clip(sheetShape)
                    .background(Color.White)
                    .navigationBarsPadding()
                    .padding(bottom = 60.dp)
                    .clickable(enabled = false) {}
                    .onSizeChanged { sheetMeasuredHeight.intValue = it.height },
            ) {
                // A remembered place takes precedence over a load error, so the error box shows
                // only while no place has ever been selected.
                if (selectedPlace.value != null) {
                    PlaceDetailsContents(
                        place = selectedPlace.value!!,
                        onPoiDetailsClick = onPlaceDetailsClick,
                        onDirectionsClick = onPlaceDirectionsClick,
                        onToursClick = onPlaceToursClick,
                        onCloseClick = onCloseDetailsClick,
                    )
                } else if (hasLoadError) {
                    // The message falls back to the generic items error text when the error
                    // carries none of its own.
                    formErrorBox(    //displays an error message with a retry option
                        message = loadingState.error?.errorMessage(R.string.lbl_error_items),
                        onRetryClick = onRetryClick,
                    )
                }
            }
        }
    }
}

/**
 * The BoxScope receiver lets the close button align itself to the sheet's top end while sharing
 * the sheet's Box with the Column.
 */
@Composable
private fun BoxScope.PlaceDetailsContents(           //displays the place's image, title and actions, with a button that closes the details
    place: DestinationPlace,
    onPoiDetailsClick: () -> Unit,
    onDirectionsClick: () -> Unit,
    onToursClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    // The Column and the close button below are siblings in the same Box, so the button is drawn
    // over the Column's top right corner.
    Column(modifier = Modifier.padding(24.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(8.dp))
            ) {
                // Glide loads the image from its URL and fades it in with the crossfade plugin;
                // the bundled drawable is cropped to fill the 72dp square.
                if (place.thumbnailImageUrl != null) {       //Load and displays a image of the place or a default image if the place does not have a image
                    GlideImage(
                        imageModel = { place.thumbnailImageUrl },
                        modifier = Modifier.fillMaxSize(),
                        component = rememberImageComponent {
                            +CrossfadePlugin()
                        },
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.rectangle_sea),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            // The weighted column takes the width left after the thumbnail, and its 56dp end
            // padding keeps the text out from under the overlaid close button.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp, end = 56.dp)
            ) {
                // A missing title shows as a dash, and long titles stop at two lines with an
                // ellipsis. The minimum height keeps the row steady when the title is short, and
                // the symbol map supplies the inline content that the annotated title can refer
                // to.
                Text(
                    text = place.title?.toAnnotatedString() ?: AnnotatedString("-"),
                    modifier = Modifier
                        .padding(bottom = 2.dp)
                        .heightIn(min = 45.dp),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    inlineContent = SymbolRegistry.symbolMap,
                )
                // Only a place with a page of its own gets the link.
                if (place.hasRootPageId) {
                    // The remembered source reports presses, which only change the link colour
                    // because the default indication is turned off.
                    val interactionSource = remember { MutableInteractionSource() }
                    val isPressed by interactionSource.collectIsPressedAsState()
                    Text(
                        text = stringResource(R.string.lbl_details),
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onPoiDetailsClick,
                            ),
                        color = if (isPressed) LinkPressedColor else LinkColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.sp,
                    )
                }
            }
        }
        // Each button has weight 1, so a lone button fills the row and two buttons split it evenly
        // with 24dp between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
        )
        {
            formButton(
                Modifier.weight(1f),
                stringResource(R.string.lbl_gototour_location),
                onDirectionsClick,
                colors = ButtonDefaults.buttonColors(containerColor = AccentColor, contentColor = Color.White),
            )
            if (place is POI) {         //only points of interest get the second button
                formButton(
                    Modifier.weight(1f),
                    stringResource(R.string.lbl_medias_tours),
                    onToursClick,
                    colors = ButtonDefaults.buttonColors(containerColor = AccentColor, contentColor = Color.White),
                )
            }
        }
    }
    // Drawn after the Column, so it sits on top and receives taps in its corner; the padding comes
    // before the background, so the pill is inset 12dp from the top and 24dp from the end.
    IconButton(
        onClick = onCloseClick,
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(top = 12.dp, end = 24.dp)
            .background(AccentColor, PillShape(8.dp)),
    ) {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = Color.White)
    }
}
