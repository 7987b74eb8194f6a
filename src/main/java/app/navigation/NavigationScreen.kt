/*
 * Renders a navigation screen with a map at the top and, below it, content that depends on the
 * loading state: the route summary with clickable steps, an empty message, a loading indicator, or
 * an error box with retry. NavigationScreen keeps a scroll state and a coroutine scope. When a
 * step row is tapped, it scrolls the column back to the top, where the map sits, and then forwards
 * the step to the caller. A back button floats above the scrolling column. Each step row shows
 * either a rotated direction icon or a plain arrow, depending on the step's rotation value.
 */
package app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.map.MapController
import app.ui.compose.PillShape
import app.ui.compose.SkanzenMapView
import app.ui.compose.formEmptyBox
import app.ui.compose.formErrorBox
import app.ui.compose.formLoadingIndicator
import theme.DividerColor
import theme.StepIconBackground
import theme.WarningBackgroundColor as WarningBackground
import app.loading.LoadingState
import api.errorMessage
import eu.oblalix.skanzen.R
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Summary row with a fixed black circular icon and one bold line. The distance and duration are
 * passed as format arguments to the string template, in that order.
 */
@Composable
private fun NavigationHeaderRow(distance: Int, duration: Int) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(32.dp).background(Color.Black, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_nav_back),
                modifier = Modifier.size(18.dp),
                contentDescription = null,
                tint = Color.White,
            )
        }
        // weight(1f) lets the text take whatever width is left after the 32dp icon and the row's
        // horizontal padding.
        Column(
            modifier =
                Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = stringResource(R.string.navscr_head_tmpl, distance, duration),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Apart from scroll position, this composable holds no state of its own. Route data, loading flags
 * and all reactions to clicks come from the caller.
 */
@Composable
fun NavigationScreen(
    mapViewProvider: MapController,
    navigationData: NavigationData?,
    loadingState: LoadingState,
    onRetryClick: () -> Unit,
    onBackClick: () -> Unit,
    onStepClick: (NavigationStep) -> Unit,
) {
    // Children of this Box stack in declaration order. The back button is declared first, so it
    // needs its zIndex to stay visible over the full-size column declared after it.
    Box(contentAlignment = Alignment.TopStart) {
        // zIndex(100f) lifts the button above the scrolling column. statusBarsPadding keeps it
        // clear of the status bar. The alpha is applied after the translucent white background, so
        // both the pill and the icon are faded.
        IconButton(
            onClick = onBackClick,
            modifier =
                Modifier
                    .zIndex(100f)
                    .statusBarsPadding()
                    .size(56.dp)
                    .background(Color.White.copy(alpha = 0.625f), PillShape(11.dp))
                    .alpha(0.8f),
        ) {
            Icon(painter = painterResource(R.drawable.ic_back), contentDescription = null)
        }
        // Both values are remembered across recompositions, so a step click can animate this same
        // scroll state from a coroutine.
        val scrollState = rememberScrollState()
        val scope = rememberCoroutineScope()
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .verticalScroll(scrollState)
                    .navigationBarsPadding()
                    .padding(bottom = 24.dp),
        ) {
            // Show the map.
            val bottomInsets = WindowInsets.navigationBars.only(WindowInsetsSides.Bottom).asPaddingValues()
            // aspectRatio(1.05f) sets the map height to width divided by 1.05. For example, a
            // 420dp wide screen gets a 400dp tall map.
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(1.05f),
            ) {
                // The bottom navigation-bar inset is converted from dp to pixels with the current
                // density and rounded. For example, 24dp at density 2.75 gives 66px.
                SkanzenMapView(
                    mapViewProvider = mapViewProvider,
                    showZoomButtons = true,
                    showLocationButton = true,
                    topPaddingPx = 0,
                    bottomPaddingPx = with(LocalDensity.current) { bottomInsets.calculateBottomPadding().toPx() }.roundToInt(),
                )
            }
            // isLoaded is checked before isLoading and error, so it wins if several flags are
            // true. If none of the three branches matches, nothing is drawn below the map.
            if (loadingState.isLoaded) {
                if (navigationData != null) {
                    // The warning banner sits above the spacer and header, so it appears directly
                    // under the map.
                    if (navigationData.isPlannedFromEntrance) {
                        PlannedFromEntranceWarning()
                    }
                    Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))
                    NavigationHeaderRow(navigationData.distance, navigationData.duration)
                    // Thin rounded bar used as a divider between the header and the step list.
                    // RoundedCornerShape(100) is a percentage, which gives fully round ends.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp, vertical = 12.dp)
                                .height(4.dp)
                                .background(DividerColor, RoundedCornerShape(100)),
                    )
                    // The wrapper launches the scroll-to-top animation and then calls onStepClick
                    // straight away, without waiting for the animation to finish.
                    NavigationStepItems(navigationData.steps, onStepClick = {
                        scope.launch {
                            scrollState.animateScrollTo(0)
                        }
                        onStepClick(it)
                    })
                } else {
                    // Loaded but with no data, so the empty-state box is shown instead of the
                    // route.
                    formEmptyBox(stringResource(R.string.navscr_empty))
                }
            } else if (loadingState.isLoading) {
                formLoadingIndicator()
            } else if (loadingState.error != null) {
                // The error is turned into text by errorMessage, with nav_title_err passed as the
                // resource to use. The second read of error uses ?. because it is a fresh property
                // access after the null check.
                formErrorBox(
                    loadingState.error?.errorMessage(R.string.nav_title_err),
                    onRetryClick,
                )
            }
        }
    }
}

/**
 * Emits one row per step in list order. An empty list draws nothing, leaving only the header and
 * divider.
 */
@Composable
private fun NavigationStepItems(steps: List<NavigationStep>, onStepClick: (NavigationStep) -> Unit) {
    for (step in steps) {
        // Each row gets its own lambda that captures its step, so the caller learns which step was
        // tapped.
        NavigationStepRow(step) {
            onStepClick(step)
        }
    }
}

@Composable
private fun NavigationStepRow(step: NavigationStep, onClick: () -> Unit) {
    // clickable is applied before padding, so the whole padded row area responds to taps.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(32.dp).background(StepIconBackground, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // -1 means no direction; otherwise the arrow is rotated by this value.
            val arrowRotation = step.arrowRotation
            // Any value other than -1, including 0, is used as degrees of clockwise rotation. For
            // example, 90 turns the direction icon a quarter turn to the right.
            if (arrowRotation != -1) {
                Icon(
                    modifier = Modifier.size(24.dp).rotate(arrowRotation.toFloat()),
                    painter = painterResource(R.drawable.ic_direction),
                    contentDescription = null,
                    tint = Color.White,
                )
            } else {
                // When there is no rotation, the plain arrow icon is drawn unrotated.
                Icon(
                    painter = painterResource(R.drawable.ic_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.White,
                )
            }
        }
        Column(
            modifier =
                Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = step.getLongDirectionString(LocalContext.current.resources),
                fontSize = 17.sp,
            )
        }
    }
}

/**
 * Full-width banner on the warning background. It shows the navscr_memo text, with horizontal
 * padding matching the other rows.
 */
@Composable
private fun PlannedFromEntranceWarning() {
    Box(
        modifier =
            Modifier.fillMaxWidth()
                .background(WarningBackground)
                .padding(start = 24.dp, end = 24.dp, top = 12.dp, bottom = 12.dp),
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.navscr_memo),
        )
    }
}
