/*
 * Renders a tour's detail screen as one vertically scrolling column: a map header, the title,
 * duration and distance, a localization warning, the description, an optional more-details button,
 * the loading or error state, and then the tour's POIs ordered by position. Back and share buttons
 * float over the scrolling content inside a shared Box. Every action goes out through callbacks.
 * The screen's own state is limited to the scroll state, a coroutine scope and each row's measured
 * height. A POI click is wrapped so the column also animates back to the top, where the map sits,
 * before the caller's onPoiClick runs.
 */
package tours.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow as FlowLayout
import api.errorMessage
import app.ui.compose.formErrorBox as ErrorMessage
import app.ui.compose.formLoadingIndicator as FormLoadingIndicator
import app.ui.compose.LabelWithIcon
import app.ui.compose.MissingLocalizationWarning
import app.ui.compose.PillShape
import app.ui.compose.SkanzenMapView
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.ThematicTour
import eu.oblalix.skanzen.api.entities.ThematicTourPOI
import app.places.SymbolRegistry
import app.places.toAnnotatedString
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.loading.LoadingState
import app.map.MapController
import theme.AccentColor
import theme.AccentPressedColor

/**
 * tour may be null, for example while loading. Each tour-derived text then falls back to "-", and
 * each optional block is left out, so the layout still renders.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TourDetailsScreen(
    mapViewProvider: MapController,
    tour: ThematicTour?,
    loadingState: LoadingState,
    onRetryClick: () -> Unit,
    onBackClick: () -> Unit,
    onShareClick: () -> Unit,
    onMoreDetailsClick: () -> Unit,
    onPoiClick: (ThematicTourPOI) -> Unit,
    onPoiDetailsClick: (ThematicTourPOI) -> Unit,
) {
    Box {
        // zIndex(100f) draws this button above the Column, which is declared later in the same Box
        // and would otherwise cover it. The white background is 62.5% opaque, and alpha(0.8f) then
        // fades the whole button again.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .zIndex(100f)
                .statusBarsPadding()
                .size(56.dp)
                .background(Color.White.copy(alpha = 0.625f), PillShape(11.dp))
                .alpha(0.8f)
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        // Same styling as the back button, aligned to the top end and inset 8dp from the edge.
        IconButton(
            onClick = onShareClick,
            modifier = Modifier
                .zIndex(100f)
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(end = 8.dp)
                .size(56.dp)
                .background(Color.White.copy(alpha = 0.625f), PillShape(11.dp))
                .alpha(0.8f)
        ) {
            Icon(Icons.Filled.Share, contentDescription = null)
        }

        // This scroll state is shared by the Column and by onItemClicked below, which animates it
        // back to 0.
        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(scrollState)
                .navigationBarsPadding()
                .padding(bottom = 24.dp)
        ) {
            // Only the top system-bar inset is used. It is added to 44dp and converted to whole
            // pixels for the map. For example, a 24dp inset at density 2.0 gives (24 + 44) × 2 =
            // 136 px.
            val topInset = WindowInsets.systemBars.only(WindowInsetsSides.Top).asPaddingValues()
            // The map box fills the width, and aspectRatio(1.05f) sets its height to width / 1.05.
            // A 420dp-wide screen gives a 400dp-high map.
            Box(modifier = Modifier.fillMaxWidth().aspectRatio(1.05f)) {
                SkanzenMapView(
                    mapViewProvider,
                    true,
                    true,
                    with(LocalDensity.current) { (topInset.calculateTopPadding() + 44.dp).toPx() }.roundToInt(),
                    0
                )
            }

            // The title is converted to an AnnotatedString. inlineContent comes from
            // SymbolRegistry.symbolMap so inline symbol entries in the title can be drawn.
            Text(
                text = tour?.title?.toAnnotatedString() ?: AnnotatedString("-"),
                modifier = Modifier.padding(start = 24.dp, top = 18.dp, end = 24.dp, bottom = 4.dp),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                inlineContent = SymbolRegistry.symbolMap
            )

            // Durée et distance
            if (tour?.duration != null || (tour?.distance != null && tour.distance!! > 0)) {
                // Inside this block tour is known to be non-null. FlowLayout wraps the two labels
                // onto a second line, 4dp apart, when they do not fit side by side.
                FlowLayout(
                    modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Durée
                    if (tour.duration != null) {
                        // The duration is formatted with the current context's resources, so its
                        // wording follows the app's resources.
                        LabelWithIcon(
                            painterResource(R.drawable.timer_24px),
                            tour.duration.toLocalizedString(LocalContext.current.resources)
                        )
                    }

                    // Distance
                    if (tour.distance != null && tour.distance > 0) {
                        // Zero and negative distances are hidden. The value is divided by 1000 and
                        // formatted to one decimal with the default locale. For example, 2340
                        // becomes "2.3", or "2,3" where a comma is the decimal separator, and the
                        // result fills the distance_km string.
                        LabelWithIcon(
                            painterResource(R.drawable.social_distance_24px),
                            stringResource(
                                R.string.distance_km,
                                String.format(Locale.getDefault(), "%.01f", tour.distance / 1000.0f)
                            )
                        )
                    }
                }
            }

            // The warning shows for every locale whose config_locale string is not "hu". The tour
            // text itself is not checked.
            if (stringResource(R.string.config_locale) != "hu") {
                MissingLocalizationWarning(
                    modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 2.dp)
                )
            }

            // Description
            Text(
                text = tour?.description ?: "-",
                modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 4.dp),
                fontSize = 17.sp
            )

            // More details button
            if (tour?.rootPageId != null) {
                // Shown only when rootPageId is set. The button itself just calls
                // onMoreDetailsClick and passes nothing.
                TextButton(
                    onClick = onMoreDetailsClick,
                    modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                    colors = ButtonDefaults.textButtonColors(contentColor = AccentColor)
                ) {
                    Text(stringResource(R.string.more_details).uppercase())
                }
            }

            // Loading takes precedence: an error is shown only once loading has stopped.
            // errorMessage receives error_loading_tour as its resource argument, and the retry box
            // calls onRetryClick.
            if (loadingState.isLoading) {
                FormLoadingIndicator()
            } else if (loadingState.error != null) {
                ErrorMessage(loadingState.error?.errorMessage(R.string.error_loading_tour), onRetryClick)
            }

            Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))

            // POIs are sorted by position. sortedBy is stable, so entries with equal positions
            // keep their list order. A null tour or null list gives no rows.
            val pois = tour?.tourPOIs?.sortedBy { it.position } ?: emptyList()
            // animateScrollTo is launched in the coroutine scope and returns at once. onPoiClick
            // therefore runs while the scroll animation is still in progress.
            val onItemClicked: (ThematicTourPOI) -> Unit = { tourPoi ->
                // Scroll back to the top before handling the click
                coroutineScope.launch { scrollState.animateScrollTo(0) }
                onPoiClick(tourPoi)
            }

            // The rows are composed directly inside the scrolling Column, not lazily, so every POI
            // row is built at once.
            PoiItems(pois, onPoiClick = onItemClicked, onPoiDetailsClick)
        }
    }
}

/**
 * Emits one row per POI in the order given. Each lambda captures its own poi, so a row always
 * reports the POI it displays.
 */
@Composable
private fun PoiItems(
    pois: List<ThematicTourPOI>,
    onPoiClick: (ThematicTourPOI) -> Unit,
    onPoiDetailsClick: (ThematicTourPOI) -> Unit,
) {
    for (poi in pois) {
        val onClick = { onPoiClick(poi) }
        PoiItemRow(poi, onClick = onClick, onDetailsClick = { onPoiDetailsClick(poi) })
    }
}

/**
 * Tapping anywhere on the row calls onClick, while the details text calls onDetailsClick. The
 * colour bar uses the POI's colour value. When that value is missing, Color(0) is used, which is
 * fully transparent.
 */
@Composable
private fun PoiItemRow(poi: ThematicTourPOI, onClick: () -> Unit, onDetailsClick: () -> Unit) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick)
        .padding(horizontal = 24.dp, vertical = 8.dp),
    verticalAlignment = Alignment.CenterVertically
) {
    // Height of the text column, in pixels
    var columnHeight by remember { mutableIntStateOf(0) }

    // Color bar as tall as the text column
    Box(
        modifier = Modifier
            .width(7.dp)
            .height(with(LocalDensity.current) { columnHeight.toDp() })
            .clip(RoundedCornerShape(4.dp))
            .background(Color(poi.poi?.color?.value ?: 0))
    )

    // onSizeChanged stores the column's height in pixels, and the bar converts it back to dp. The
    // stored height starts at 0, so the bar has no height until the first measurement triggers a
    // recomposition. It is then updated whenever the text changes height.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .weight(1f)
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
            .onSizeChanged { columnHeight = it.height }
    ) {
        // Same title conversion and inline symbols as the screen title, with "-" when the POI has
        // no title.
        Text(
            text = poi.title?.toAnnotatedString() ?: AnnotatedString("-"),
            modifier = Modifier.padding(bottom = 2.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            inlineContent = SymbolRegistry.symbolMap
        )

        // An empty description is skipped entirely rather than shown as "-".
        if (poi.description != null && poi.description.isNotEmpty()) {
            Text(
                text = poi.description,
                modifier = Modifier.padding(bottom = 2.dp),
                fontSize = 16.sp
            )
        }

        // The interaction source is remembered per row so its pressed state survives
        // recomposition. It is read to swap the text colour.
        val interactionSource = remember { MutableInteractionSource() }
        val pressed by interactionSource.collectIsPressedAsState()
        // indication = null removes the ripple, and the pressed colour is the only visual
        // feedback. This clickable sits inside the row's own clickable and handles taps on the
        // text itself, so those taps call onDetailsClick instead of onClick.
        Text(
            text = stringResource(R.string.poi_details),
            modifier = Modifier
                .padding(top = 2.dp)
                .clickable(interactionSource = interactionSource, indication = null, onClick = onDetailsClick),
            color = if (pressed) AccentPressedColor else AccentColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp
        )
    }
}
