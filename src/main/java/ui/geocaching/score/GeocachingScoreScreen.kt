/*
 * Draws the score screen: a toolbar whose elevation grows with scrolling, above a scrollable
 * column whose content follows the loading state. When loaded, the column shows an explanatory
 * text, the score image and an OK button. While loading it shows a progress indicator, and
 * otherwise an error box with a retry action. The caller supplies the bitmap, the state and both
 * callbacks, so the screen keeps no data of its own apart from the scroll position.
 */
package ui.geocaching.score

import android.graphics.Bitmap
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import api.errorMessage
import app.loading.LoadingState
import app.ui.compose.FadingToolbar
import app.ui.compose.formButton
import app.ui.compose.formErrorBox
import app.ui.compose.formLoadingIndicator
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import eu.oblalix.skanzen.R
import theme.PrimaryColor

@Composable
private fun FadingToolbarWrapper(
    scrollState: ScrollState,
    onBackClick: () -> Unit
) {
    // toolbar is fully visible once the content has scrolled by 16dp
    val fraction = (with(LocalDensity.current) { scrollState.value.toDp() } / 16.dp).coerceIn(0f, 1f)

    // Worked example at density 2: a scroll of 20 px is 10 dp, giving 10/16 = 0.625. A scroll of
    // 40 px is 20 dp, giving 1.25, which is clamped to 1.
    FadingToolbar(
        elevation = fraction,
        title = stringResource(R.string.geocaching_score_title),
        onBackClick = onBackClick,
        modifier = Modifier.zIndex(100f)
    )
}

@Composable
fun GeocachingScoreScreen(
    scoreBitmap: Bitmap?,
    loadingState: LoadingState,
    onRetryClick: () -> Unit,
    onBackClick: () -> Unit
) {
    Column(Modifier.fillMaxSize()) {
        // One scroll state is shared: the inner column writes to it as it scrolls, and the toolbar
        // reads it for its elevation.
        val scrollState: ScrollState = rememberScrollState()
        FadingToolbarWrapper(scrollState, onBackClick)

        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(scrollState)
                .navigationBarsPadding()
                .padding(bottom = 60.dp),
            verticalArrangement = Arrangement.Center
        ) {
            // Loaded is checked before loading, and any state that is neither falls through to the
            // error branch.
            if (loadingState.isLoaded) {
                Text(
                    text = stringResource(R.string.geocaching_score_text),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp),
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center
                )
                GlideImage(
                    imageModel = { scoreBitmap },
                    modifier = Modifier.padding(48.dp).fillMaxWidth(),
                    imageOptions = ImageOptions(contentScale = ContentScale.Fit)
                )
                // The OK button reuses the back callback, so it leaves the screen the same way the
                // toolbar's back action does.
                formButton(
                    Modifier.padding(24.dp),
                    stringResource(R.string.ok),
                    onBackClick,
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryColor, contentColor = Color.White)
                )
            } else if (loadingState.isLoading) {
                formLoadingIndicator()
            } else {
                // When error is null, a null message is passed to formErrorBox.
                formErrorBox(loadingState.error?.errorMessage(R.string.api_error_exception), onRetryClick)
            }
        }
    }
}
