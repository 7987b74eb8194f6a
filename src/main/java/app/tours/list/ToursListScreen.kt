/*
 * Renders a list of thematic tours under a toolbar whose elevation grows as the list scrolls, with
 * a body that switches among the list, an empty message, a spinner and an error box depending on
 * the loading state. ToursListScreen creates one LazyListState and passes it to both the toolbar
 * wrapper and the list, so the scroll position drives the toolbar's look. Search text, retry,
 * back, filter and tour taps are all sent upward through callbacks. The toolbar itself only
 * remembers whether the search field is open.
 */
package app.tours.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.skydoves.landscapist.animation.crossfade.CrossfadePlugin
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import eu.oblalix.skanzen.api.entities.ThematicTour
import app.places.SymbolRegistry
import app.places.toAnnotatedString
import app.ui.compose.FadingToolbar
import app.ui.compose.formEmptyBox as FormEmptyBox
import app.ui.compose.formErrorBox as FormErrorBox
import app.ui.compose.formLoadingIndicator as FormLoadingIndicator
import app.ui.compose.LabelWithIcon
import app.ui.compose.SearchField
import app.ui.compose.customShadow
import app.ui.compose.CustomShadowOptions
import app.loading.LoadingState
import api.errorMessage
import eu.oblalix.skanzen.R

/**
 * Stateless apart from the list scroll state: items, loading state and search text come from the
 * caller, which must pass new values after the callbacks fire for the screen to change.
 */
@Composable
fun ToursListScreen(items: List<ThematicTour>, loadingState: LoadingState, searchText: String?, isSearchEnabled: Boolean, onRetryClick: () -> Unit, onBackClick: () -> Unit, onSearchTextChanged: (String?) -> Unit, onFilterClick: () -> Unit, onTourClick: (ThematicTour) -> Unit) {
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        // Created above the when so it survives switching between branches; when no list is shown,
        // the index and offset stay at 0, so the toolbar elevation is 0.
        val listState = rememberLazyListState()

        // The third argument is inverted, so the filter button appears only while isSearchEnabled
        // is false.
        FadingToolbarWrapper(
            listState,
            searchText,
            !isSearchEnabled,
            onBackClick,
            onSearchTextChanged,
            onFilterClick
        )

        // Branches are checked in order and the first match wins, so the non-empty check must stay
        // above the bare isLoaded branch, which would otherwise catch it.
        when {

            loadingState.isLoaded && items.isNotEmpty() -> {
                // weight(1f) gives the list whatever height the toolbar leaves in the column; the
                // other branches use the same weight so their content centres in that space.
                LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), state = listState) {
                    items(items) { tour ->
                        ThematicTourRow(
                            tour = tour,
                            onClick = { onTourClick(tour) }
                        )
                    }
                    // Adds 16dp of scrollable space after the last card, below its 12dp vertical
                    // padding.
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }

            // Reached only when the state is loaded but the list is empty, for example when a
            // search matches nothing.
            loadingState.isLoaded -> {
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    FormEmptyBox(message = stringResource(R.string.no_tours_found))
                }
            }

            // Checked after both isLoaded branches, so a state that reports both loaded and
            // loading shows content rather than the spinner.
            loadingState.isLoading -> {
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    FormLoadingIndicator()
                }
            }

            else -> {
                // Catches every state that is neither loaded nor loading. If error is null, the
                // safe call passes a null message.
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    FormErrorBox(
                        message = loadingState.error?.errorMessage(R.string.sync_error_unknown),
                        onRetryClick = onRetryClick
                    )
                }
            }
        }
    }
}

/**
 * Elevation goes from 0 to 1 while the first item scrolls its first 16dp out of view. It stays at
 * 1 once any later item is at the top.
 */
@Composable
private fun FadingToolbarWrapper(listState: LazyListState, searchText: String?, showFilterButton: Boolean, onBackClick: () -> Unit, onSearchTextChanged: (String?) -> Unit, onFilterClick: () -> Unit) {

    // Calculate alpha based on scroll position
    val alpha = if (listState.firstVisibleItemIndex == 0) {
        // Pixels of the first item already scrolled off the top. They are converted to dp below so
        // the fade distance is the same on every density.
        val offset = listState.firstVisibleItemScrollOffset
        // Example at density 2: an offset of 16px is 8dp, so alpha is 0.5; 40px is 20dp, giving
        // 1.25, which is clamped to 1.
        val transitionDistance = 16.dp // Distance over which the transition occurs
        (with(LocalDensity.current) { offset.toDp() } / transitionDistance).coerceIn(0f, 1f)
    } else {
        1f // Fully solid after user scrolled past first item
    }
    // rememberSaveable keeps the field open after configuration changes, but the text lives with
    // the caller.
    var searchVisible by rememberSaveable { mutableStateOf(false) }
    FadingToolbar(
        modifier = Modifier.zIndex(100f),
        elevation = alpha,
        title = {
            if (searchVisible) {
                // A null search text is shown as an empty field.
                SearchField(
                    value = searchText ?: "",
                    placeholder = stringResource(R.string.search_label),
                    onValueChange = { onSearchTextChanged(it) }
                )
            } else {
                Text(
                    text = stringResource(id = R.string.tours_list_title),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        },
        actions = {
            if (searchVisible) {
                // Sends null before hiding the field, so closing search also clears the caller's
                // search text.
                IconButton(onClick = {
                    onSearchTextChanged(null)
                    searchVisible = false
                }) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
            } else {
                IconButton(onClick = {
                    searchVisible = true
                }) {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null)
                }
            }

            if (showFilterButton) {
                // Shown next to either the search or the back icon, independent of whether search
                // is open.
                IconButton(onClick = onFilterClick) {
                    Icon(imageVector = Icons.Default.FilterList, contentDescription = null)
                }
            }
        },
        onBackClick = onBackClick
    )
}

/**
 * One tour as a rounded white card with a thumbnail on the left and text on the right. Tapping
 * anywhere on the card calls onClick.
 */
@Composable
private fun ThematicTourRow(tour: ThematicTour, onClick: () -> Unit) {
    // Define the shape once so the shadow and the clip match
    val cornerRadius = 18.dp
    val shape = RoundedCornerShape(cornerRadius)

    // Modifier order matters: padding first leaves a margin for the shadow, clip comes before
    // background so the white fill keeps the corners, and clickable after clip keeps the ripple
    // inside the rounded shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .heightIn(min = 120.dp)
            .customShadow(
                CustomShadowOptions(
                    color = Color.Black,
                    alpha = 0.15f,
                    radius = cornerRadius,
                    offset = DpOffset(0.33.dp, 2.dp),
                    shape = shape // This is what connects the shadow to the 18.dp corners
                )
            )
            .clip(shape) // Clip the content so the white background doesn't overflow
            .background(Color.White)
            .clickable(onClick = onClick)
    ) {
        // Thumbnail Section
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(16.dp)
                .width(88.dp)
                .clip(RoundedCornerShape(8.dp))
        ) {
            // With no URL, a bundled placeholder is drawn instead of starting a Glide load.
            // Otherwise Glide loads the URL and fades it in.
            if (tour.thumbnailImageUrl != null) {
                GlideImage(
                    imageModel = { tour.thumbnailImageUrl },
                    modifier = Modifier.fillMaxSize(),
                    component = rememberImageComponent {
                        +CrossfadePlugin()
                    }
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.tour_placeholder),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // Start padding is 0 because the thumbnail box already pads 16dp on every side, which
        // gives the gap between image and text.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
        ) {
            // A null title becomes an empty string. inlineContent lets inline symbols in the
            // converted title resolve against SymbolRegistry.symbolMap.
            Text(
                text = tour.title?.toAnnotatedString() ?: AnnotatedString(""),
                modifier = Modifier.padding(bottom = 4.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                inlineContent = SymbolRegistry.symbolMap,
            )

            // A missing description shows "-", so the row keeps its layout.
            Text(
                text = tour.description ?: "-",
                modifier = Modifier.padding(bottom = 4.dp),
                fontSize = 17.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            // The duration label is left out entirely when duration is null. The context is read
            // here only to supply the resources for the localized text.
            tour.duration?.let {
                val context = LocalContext.current
                LabelWithIcon(
                    painter = painterResource(R.drawable.ic_duration),
                    text = it.toLocalizedString(context.resources)
                )
            }
        }
    }
}
