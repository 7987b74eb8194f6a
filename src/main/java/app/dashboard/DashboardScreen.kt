/*
 * Renders the dashboard home screen from a HomeResponse: a header image and a settings button sit
 * on top of a vertically scrolling body. The body shows one of three branches chosen from the
 * LoadingState: the loaded content, a loading indicator, or an error box with a retry action.
 * Loaded content runs top to bottom through a featured-item pager, a horizontally scrolling strip
 * of quick actions, a news heading, the article list and a "more news" button. Every click goes
 * out through the callback parameters. The only state kept here is remembered scroll and pager
 * positions.
 */
package app.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.skydoves.landscapist.animation.crossfade.CrossfadePlugin
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage

import api.errorMessage
import app.ui.compose.CustomShadowOptions as ShadowSpec
import app.ui.compose.HorizontalPagerIndicator as PageIndicator
import app.ui.compose.customShadow as softShadow
import app.ui.compose.formButton as NormalTextButton
import app.ui.compose.formErrorBox as ErrorState
import app.ui.compose.formLoadingIndicator as LoadingIndicator

import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.OpeningTime
import eu.oblalix.skanzen.api.entities.WeatherInfo
import eu.oblalix.skanzen.api.responses.HomeResponse

import model.FeaturedItem

import app.loading.LoadingState

import theme.AccentColor
import theme.SeparatorColor

/**
 * The caller owns the response and the loading state, and each tap is handed to the matching
 * lambda. The screen never changes either value itself, so retrying or navigating depends on the
 * caller acting on those callbacks.
 */
@Composable
internal fun DashboardScreen(
    response: HomeResponse?,
    loadingState: LoadingState,
    onRetryClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onFeaturedItemClick: (FeaturedItem) -> Unit,
    onWeatherClick: () -> Unit,
    onOpeningTimeClick: () -> Unit,
    onTicketPurchaseClick: () -> Unit,
    onInformationClick: () -> Unit,
    onNewsArticleClick: (NewsArticle) -> Unit,
    onMoreNewsClick: () -> Unit,
) {
    // statusBarsPadding on the outer Box moves the header, the settings button and the scrolling
    // body below the status bar together.
    Box(
        modifier = Modifier
            .statusBarsPadding()
    ) {
        // zIndex(100f) draws the header above the scrolling Column, which is declared later and
        // would otherwise paint over it as its content scrolls underneath.
        Column(
            modifier = Modifier.fillMaxWidth().zIndex(100f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The white background sits behind the image, so content scrolled beneath the header
            // cannot show through any transparent pixels of the drawable.
            Image(
                painterResource(R.drawable.background),
                contentDescription = null,
                modifier = Modifier.padding(top = 16.dp).fillMaxWidth()
                    .background(Color.White)
            )
            // Fades the header out into the scrolling content below
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(16.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.White,
                                Color.White.copy(alpha = 0f)
                            )
                        )
                    )
            )
        }
        // It uses the same zIndex as the header and is aligned to the Box's top-end corner, so it
        // stays visible and tappable over the scrolling body.
        IconButton(
            onClick = onSettingsClick,
            modifier = Modifier.align(Alignment.TopEnd).padding(horizontal = 16.dp, vertical = 8.dp).zIndex(100f)
        ) {
            Icon(Icons.Filled.Settings, contentDescription = null)
        }
        // The 46.dp top padding comes before verticalScroll, so the scroll viewport starts there
        // and the header overlaps its top edge. navigationBarsPadding and the 60.dp bottom padding
        // come after verticalScroll, so they add space after the last item rather than shrinking
        // the viewport.
        Column(
            modifier = Modifier
                .padding(top = 46.dp)
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(bottom = 60.dp),
            verticalArrangement = Arrangement.Center
        ) {
            // Relies on isLoaded only being set once a response exists; a loaded state with a null
            // response throws here.
            if (loadingState.isLoaded) {
                // After the !! here, the compiler treats response as non-null for the rest of this
                // branch, which is why the later calls need no further assertion.
                FeaturedItems(
                    list = response!!.featuredItems,
                    onFeaturedItemClick = onFeaturedItemClick
                )
                // The weather and opening-time fields may be null; InformationItems drops the
                // matching entry and its separator instead of failing.
                InformationItems(
                    info = response.weather,
                    time = response.openToday,
                    onWeatherClick = onWeatherClick,
                    onOpeningTimeClick = onOpeningTimeClick,
                    onTicketPurchaseClick = onTicketPurchaseClick,
                    onInformationClick = onInformationClick
                )
                Text(
                    stringResource(R.string.dashboard_news),
                    modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 8.dp),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // Articles are composed eagerly inside the scrolling Column rather than lazily, so
                // every row of a long list is composed at once.
                NewsArticles(
                    list = response.newsArticles,
                    onNewsArticleClick = onNewsArticleClick
                )
                NormalTextButton(
                    modifier = Modifier.padding(24.dp),
                    label = stringResource(R.string.dashboard_more_news),
                    onClick = onMoreNewsClick,
                    colors = ButtonDefaults.buttonColors(containerColor = AccentColor, contentColor = Color.White)
                )
            } else if (loadingState.isLoading) {
                // This branch is checked only after isLoaded, so a state that reports both loaded
                // and loading shows the content.
                LoadingIndicator()
            } else {
                // Any state that is neither loaded nor loading lands here. When error is null, the
                // safe call passes null on to the error box, and the retry button simply calls
                // onRetryClick.
                ErrorState(loadingState.error?.errorMessage(R.string.dashboard_error), onRetryClick)
            }
        }
    }
}

/**
 * The pager's page count is read from list.size. An empty list gives a pager with no pages and no
 * indicator, so nothing visible is drawn.
 */
@Composable
private fun FeaturedItems(list: List<FeaturedItem>, onFeaturedItemClick: (FeaturedItem) -> Unit) {
    // The page-count lambda is read again by the pager state, so a list of a different size
    // changes the number of pages.
    val pagerState = rememberPagerState { list.size }
    Box(modifier = Modifier.fillMaxWidth()) {
        HorizontalPager(
            state = pagerState
        ) { it ->
            val item = list[it]
            // The click lookup list[it] uses the same index as item, so the callback receives the
            // element shown on this page.
            FeaturedItemPage(item, onClick = { onFeaturedItemClick(list[it]) })
        }
        // The indicator is drawn only for two or more items; with a single item there is nothing
        // to page between.
        if (list.size > 1) {
            PageIndicator(
                pagerState,
                modifier = Modifier.padding(16.dp).align(Alignment.BottomCenter)
            )
        }
    }
}

@Composable
private fun FeaturedItemPage(item: FeaturedItem, onClick: () -> Unit) {
    val shape = RoundedCornerShape(24.dp)
    // Order matters in this chain. Padding comes first, so the shadow and the clip sit inside the
    // margins, and the 48.dp bottom margin leaves room for the indicator overlaid at BottomCenter.
    // The shadow comes before clip so it is not cut away, and clickable comes after clip so the
    // ripple follows the rounded shape. For example, on a 360.dp-wide screen the card is 312.dp
    // wide and 234.dp tall, and the image gets 178.dp after the 56.dp title strip.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 48.dp)
            .aspectRatio(4.0f / 3.0f)
            .softShadow(ShadowSpec(Color.Black, 0.2f, 24.dp, DpOffset(0.5.dp, 2.5.dp), shape))
            .clip(shape)
            .background(Color.White)
            .clickable(onClick = onClick)
    ) {
        if (item.image != null) {
            // item.image is checked for null above, and the !! repeats that check inside the
            // lambda, which the loader evaluates later.
            GlideImage(
                imageModel = { item.image!! },
                modifier = Modifier.fillMaxWidth().weight(1f),
                component = rememberImageComponent {
                    +CrossfadePlugin()
                }
            )
        } else {
            // Items without an image show the app logo, cropped to fill the same weighted area.
            Image(
                painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentScale = ContentScale.Crop
            )
        }
        Box(
            modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 24.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // A missing title shows "-". At most two lines are drawn, with an ellipsis, inside the
            // 56.dp strip.
            Text(item.title ?: "-",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

/**
 * Entries run in a fixed order: ticket, opening time, weather, information. Each optional entry
 * brings its own trailing separator, so when both optional values are null the strip is just
 * ticket, one separator, information.
 */
@Composable
private fun InformationItems(
    info: WeatherInfo?,
    time: OpeningTime?,
    onWeatherClick: () -> Unit,
    onOpeningTimeClick: () -> Unit,
    onTicketPurchaseClick: () -> Unit,
    onInformationClick: () -> Unit
) {
    Row(
        Modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // clip comes before clickable so the ripple is rounded, and the padding comes after
        // clickable so the padded area is also tappable.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .clip(shape = RoundedCornerShape(12.dp))
                .clickable(onClick = onTicketPurchaseClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painterResource(R.drawable.ic_buy_ticket),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
            )
            Text(
                stringResource(R.string.dashboard_buy_ticket),
                Modifier.padding(start = 12.dp),
                fontSize = 17.sp,
            )
        }
        VerticalSeparator()
        // The separator after this entry uses the same null check, so a missing opening time
        // leaves no doubled separator.
        if (time != null) {
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .clip(shape = RoundedCornerShape(12.dp))
                    .clickable(onClick = onOpeningTimeClick)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painterResource(R.drawable.ic_clock),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp)
                )
                // getWeekdayLabel returns a string resource id, which stringResource resolves. The
                // opening value is placed on the second line.
                Text(
                    stringResource(time.getWeekdayLabel(LocalContext.current.resources)) + "\n" + time.value,
                    Modifier.padding(start = 12.dp),
                    fontSize = 17.sp,
                )
            }
        }
        if (time != null) VerticalSeparator()
        if (info != null) {
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .clip(shape = RoundedCornerShape(12.dp))
                    .clickable(onClick = onWeatherClick)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An icon code without a drawable shows no icon.
                if (info.getIconResId() != 0) {
                    Icon(
                        painterResource(info.getIconResId()),
                        contentDescription = null,
                        modifier = Modifier.size(40.dp)
                    )
                }
                // Temperature and location are stacked on two lines by joining them with a
                // newline.
                Text(
                    info.temperatureStr + "\n" + info.location,
                    Modifier.padding(start = 12.dp),
                    fontSize = 17.sp,
                )
            }
        }
        // This repeats the null check on info, so the last separator appears only when the weather
        // entry was drawn.
        if (info != null) VerticalSeparator()
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .clip(shape = RoundedCornerShape(12.dp))
                .clickable(onClick = onInformationClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painterResource(R.drawable.ic_information),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
            )
            Text(
                stringResource(R.string.dashboard_information),
                Modifier.padding(start = 12.dp),
                fontSize = 17.sp,
            )
        }
    }
}

@Composable
private fun VerticalSeparator() {
    // RoundedCornerShape(100) is a percentage, which makes both ends fully round. With 12.dp of
    // padding on each side, each separator takes 28.dp of width in the strip.
    Box(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .width(4.dp)
            .height(36.dp)
            .background(color = SeparatorColor, shape = RoundedCornerShape(100))
    )
}

/**
 * Rows follow the list order. An empty list draws nothing, leaving only the heading and the "more
 * news" button.
 */
@Composable
private fun NewsArticles(list: List<NewsArticle>, onNewsArticleClick: (NewsArticle) -> Unit) {
    list.forEach { article ->
        NewsArticleRow(article, onClick = { onNewsArticleClick(article) })
    }
}

@Composable
private fun NewsArticleRow(article: NewsArticle, onClick: () -> Unit) {
    val shape = RoundedCornerShape(24.dp)
    // The 120.dp minimum height matches the thumbnail box, which is 88.dp plus 16.dp of padding
    // above and below. This keeps rows with short text from cutting the image.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .heightIn(min = 120.dp)
            .softShadow(ShadowSpec(Color.Black, 0.15f, 18.dp, DpOffset(0.33.dp, 2.dp), shape))
            .clip(shape)
            .background(Color.White)
            .clickable(onClick = onClick)
    ) {
        // The padding comes before size, so the 88.dp applies to the image area inside the 16.dp
        // margin. Clipping after size rounds only the image itself.
        Box(modifier = Modifier.fillMaxHeight().padding(16.dp).size(88.dp)
            .clip(RoundedCornerShape(8.dp))) {
            // A missing thumbnail URL falls back to the cropped app logo, as the featured cards
            // do.
            if (article.thumbnailImageUrl != null) {
                GlideImage(
                    imageModel = { article.thumbnailImageUrl },
                    modifier = Modifier.fillMaxSize(),
                    component = rememberImageComponent {
                        +CrossfadePlugin()
                    }
                )
            } else {
                Image(
                    painterResource(R.drawable.logo),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // weight(1f) gives the text column all the width left after the 120.dp thumbnail box. Its
        // start padding is zero because the thumbnail's own padding already separates the two.
        Column(
            modifier = Modifier.fillMaxHeight().weight(1f).padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // A missing title shows "-". Titles are limited to one line, so the description gets
            // the remaining height.
            Text(
                article.title ?: "-",
                modifier = Modifier.padding(bottom = 2.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // A null or empty description is skipped entirely, so no blank line of spacing is left
            // under the title.
            if (!article.shortDescription.isNullOrEmpty()) {
                Text(
                    article.shortDescription,
                    fontSize = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
        }
    }
}
