/*
 * Builds a news list screen in Jetpack Compose: a toolbar on top, and below it a body chosen from
 * the loading state. NewsListScreen creates one LazyListState and hands it to both the toolbar
 * wrapper and the LazyColumn, so the toolbar can react to how far the list has scrolled. The body
 * shows article rows when loaded with items, an empty message when loaded with none, a spinner
 * while loading, and otherwise an error box with retry. Each row shows a thumbnail, either from a
 * URL through Glide or a bundled icon, plus a title and an optional description, and reports taps
 * with its own article.
 */
package news

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import api.errorMessage
import app.loading.LoadingState
import app.ui.compose.CustomShadowOptions
import app.ui.compose.customShadow
import app.ui.compose.formEmptyBox
import app.ui.compose.formErrorBox
import app.ui.compose.formLoadingIndicator
import app.ui.compose.FadingToolbar as TitledToolbar
import com.skydoves.landscapist.animation.crossfade.CrossfadePlugin
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.NewsArticle

@Composable
private fun FadingToolbarWrapper(listState: LazyListState, onBackClick: () -> Unit) {

    // The toolbar fades in over the first 16dp of scrolling
    val alpha: Float
    // The offset only matters while the first item is still at the top; once any later item is
    // first visible, the list is scrolled well past 16dp, so the value is fixed at full.
    if (listState.firstVisibleItemIndex == 0) {
        val scrollOffset = listState.firstVisibleItemScrollOffset
        val scrollOffsetDp = with(LocalDensity.current){ scrollOffset.toDp() };

        // Dividing Dp by Dp gives a plain Float ratio. At density 2.0, an offset of 16px is 8dp
        // and gives 0.5, while 40px is 20dp and gives 1.25, which is clamped to 1.0.
        alpha = (scrollOffsetDp / 16.dp).coerceIn(0.0f, 1.0f)
    } else {
        alpha = 1.0f
    }

    // The zIndex draws the toolbar above its sibling in the Column, so its elevation shadow is
    // painted over the list rather than under it.
    TitledToolbar(
        modifier = Modifier.zIndex(100f),
        title = stringResource(id = R.string.appbartitle_news),
        elevation = alpha,
        onBackClick = onBackClick
    );
}

@Composable
private fun NewsArticleRow(article: NewsArticle, onClick: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    val color = Color.Black
    val radius = 18.dp
    val offset = DpOffset(0.33.dp, 2.dp)

    // Modifier order matters here: padding comes first so the shadow has room inside the row's
    // bounds, the shadow is drawn before the clip so the clip does not cut it off, and the white
    // background and click ripple come after the clip so both follow the rounded shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .heightIn(min = 120.dp)

            .customShadow(
                CustomShadowOptions(
                    color = color,
                    alpha = 0.15f,
                    radius = radius,
                    offset = offset,
                    shape = shape
                )
            )

            .clip(shape)


            .background(Color.White)
            .clickable(onClick = onClick)
    ) {

        // The thumbnail fills the row's height, which is at least 120dp, and sits inside 16dp of
        // padding with an 88dp width, rounded to an 8dp corner.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(16.dp)
                .width(88.dp)
                .clip(RoundedCornerShape(8.dp))
        ) {
            // Only a null URL falls back to the bundled icon; any non-null string, even an empty
            // one, is handed to Glide.
            if (article.thumbnailImageUrl != null) {

                GlideImage(
                    imageModel = { article.thumbnailImageUrl },
                    modifier = Modifier.fillMaxSize(),
                    component = rememberImageComponent {
                        +CrossfadePlugin()
                    }
                );

            } else {
                val painter = painterResource(id = R.drawable.icon_news_512px)
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                );
            }
        }

        // Weight 1 gives the text all width left after the thumbnail; start padding is 0 because
        // the thumbnail's own 16dp padding already separates them.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1.0F)
                .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
        ) {
            // A null title is shown as a dash, cut to one line with an ellipsis.
            Text(
                text = article.title ?: "-",
                modifier = Modifier.padding(bottom = 2.dp),
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The description is left out entirely when null or empty, so short rows keep only the
            // title.
            if(!article.shortDescription.isNullOrEmpty()){
                Text(
                    text = article.shortDescription,
                    fontSize = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
        }
    }

}

@Composable
fun NewsListScreen(
    items: List<NewsArticle>,
    loadingState: LoadingState,
    onRetryClick: () -> Unit,
    onBackClick: () -> Unit,
    onNewsArticleClick: (NewsArticle) -> Unit
) {

    Column(modifier = Modifier.fillMaxSize())
    {

        // Remembered across recompositions, so the scroll position survives, and the same state
        // drives the toolbar.
        val listState = rememberLazyListState()

        FadingToolbarWrapper(listState, onBackClick);

        // Branches are checked in order, so a loaded state wins even if isLoading is also set; the
        // else branch covers any state that is neither loaded nor loading.
        when {
            loadingState.isLoaded && items.isNotEmpty() -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1.0F),
                    state = listState,
                ) {

                    items(items) { item ->
                        NewsArticleRow(item) { onNewsArticleClick(item) }
                    }


                    // A trailing 36dp spacer keeps the last card and its shadow clear of the
                    // bottom edge.
                    item {
                        Spacer(Modifier.height(36.dp))
                    }
                }
            }
            loadingState.isLoaded && items.isEmpty() -> {
                // Each non-list branch takes weight 1 to fill the space below the toolbar and
                // centers its content there.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.0F),
                    contentAlignment = Alignment.Center)
                {
                    formEmptyBox(message = stringResource(R.string.newslist_empty))
                }
            }
            loadingState.isLoading -> {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.0F),
                    contentAlignment = Alignment.Center)
                {
                    formLoadingIndicator();
                }
            }
            else -> {


                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.0F),
                    contentAlignment = Alignment.Center)
                {

                    // The string resource id is passed to errorMessage as a fallback; when error
                    // is null, the message is null.
                    formErrorBox(
                        message = loadingState.error?.errorMessage(R.string.newslist_loadingerror),
                        onRetryClick = onRetryClick
                    );

                }
            }

        }

    }
}
