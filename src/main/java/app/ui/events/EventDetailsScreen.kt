/*
 * Renders an event's details page from an EventInfo that may still be null while data loads,
 * together with a LoadingState. EventDetailsScreen stacks two floating buttons over a scrolling
 * Column holding the header image, title, description, an optional date line, a loading or error
 * block and, only when the event is an EventDetails, its news articles and program items. Those
 * lists go through NewsArticleItems and ProgramItems, which emit one card per element via
 * NewsArticleRow and ProgramItemRow. A tap anywhere does nothing but call the matching
 * caller-supplied callback.
 */
package app.ui.events

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.home.EventDetails
import eu.oblalix.skanzen.api.entities.home.ProgramItem
import models.EventInfo
import app.ui.compose.PillShape
import app.ui.compose.customShadow
import app.ui.compose.CustomShadowOptions
import app.ui.compose.formErrorBox
import app.ui.compose.formLoadingIndicator
import api.errorMessage
import app.loading.LoadingState
import theme.AccentColor
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Every field read from a null event falls back to "-" or is skipped, so the screen can be shown
 * before data arrives and is filled in when it recomposes with a non-null event.
 */
@Composable
fun EventDetailsScreen(
    event: EventInfo?, loadingState: LoadingState,
    onRetryClick: () -> Unit,
    onBackClick: () -> Unit, onShareClick: () -> Unit,
    onHeaderImageClick: () -> Unit,
    onMoreDetailsClick: () -> Unit,
    onNewsArticleClick: (NewsArticle) -> Unit,
    onProgramItemClick: (ProgramItem) -> Unit) {
    // The Box lets the buttons overlap the Column; without zIndex(100f) on them, the Column,
    // composed later, would draw over them and scrolled content would hide them.
    Box {
        // The back and share buttons float above the scrolling content
        IconButton(onClick = onBackClick, modifier = Modifier.zIndex(100f).statusBarsPadding().size(56.dp)
            .background(Color.White.copy(alpha = 0.625f), PillShape(11.dp)).alpha(0.8f)) {
            // Because alpha(0.8f) comes after background in the modifier chain, it fades this
            // icon, while the pill behind it keeps its own 0.625 white.
            Icon(painter = painterResource(R.drawable.ic_chevron_left),
                contentDescription = null)
        }
        // Same styling as the back button, aligned to the opposite top corner, so a style change
        // has to be made to both.
        IconButton(onClick = onShareClick, modifier = Modifier.zIndex(100f).align(Alignment.TopEnd)
            .statusBarsPadding().size(56.dp)
            .background(Color.White.copy(alpha = 0.625f), PillShape(11.dp)).alpha(0.8f)) {
            Icon(painter = painterResource(R.drawable.ic_share),
                contentDescription = null)
        }
        // Scrolling is applied before navigationBarsPadding and the 24dp bottom padding, so that
        // spacing is part of the scrolled content and the last card can scroll clear of the
        // navigation bar.
        Column(modifier = Modifier.fillMaxWidth().fillMaxHeight().verticalScroll(rememberScrollState())
            .navigationBarsPadding().padding(bottom = 24.dp)) {
            // The full image is preferred, with the mobile one as fallback.
            val headerImage = event?.imageUrl ?: event?.mobileImageUrl
            if (headerImage != null) {
                // 1.3333334f is a 4:3 width-to-height ratio, so at 360dp width the header is 270dp
                // tall; the placeholder below uses the same ratio, so the text does not shift when
                // an image URL appears, and only a real image is clickable.
                GlideImage(imageModel = { headerImage },
                    modifier = Modifier.fillMaxWidth().aspectRatio(1.3333334f).clickable(onClick = onHeaderImageClick),
                    component = rememberImageComponent { })
            } else {
                Image(painter = painterResource(R.drawable.ic_chevron_left), contentDescription = null,
                    modifier = Modifier.fillMaxWidth().aspectRatio(1.3333334f), contentScale = ContentScale.Crop)
            }
            // "-" stands in for the title and description while the event is null or lacks them.
            Text(text = (event?.title ?: "-"), fontSize = 24.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 18.dp, bottom = 4.dp))
            Text(text = (event?.shortDescription ?: "-"), fontSize = 17.sp, modifier = Modifier.padding(start = 24.dp,
                end = 24.dp, top = 12.dp, bottom = 4.dp))
            // The more-details button exists only when the event has a root page.
            if (event?.rootPageId != null) {
                Button(onClick = onMoreDetailsClick, modifier = Modifier.padding(start = 16.dp,
                    end = 16.dp), colors = ButtonDefaults.textButtonColors(contentColor = AccentColor)) {
                    Icon(painter = painterResource(R.drawable.ic_autorenew),
                        contentDescription = null)
                }
            }
            // Both ends are required; an event with only a start time gets no date row at all.
            if (event?.startsAt != null && event.endsAt != null) {
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Icon(painter = painterResource(R.drawable.ic_calendar), contentDescription = null,
                        modifier = Modifier.padding(end = 12.dp).size(24.dp))
                    // MMM is resolved with the default locale, so month abbreviations follow the
                    // device language.
                    val formatter = DateTimeFormatter.ofPattern("yyyy. MMM d.")
                    // Dates are shown as calendar days in UTC
                    val startDate = ZonedDateTime.ofInstant(event.startsAt, ZoneOffset.UTC).toLocalDate()
                    val endDate = ZonedDateTime.ofInstant(event.endsAt, ZoneOffset.UTC).toLocalDate()
                    // The comparison is on UTC calendar days: an event from 23:00 to 01:00 UTC the
                    // next day shows a range although it lasts two hours, while a ten-hour event
                    // inside one UTC day shows a single date.
                    if (startDate == endDate) {
                        Text(text = formatter.format(startDate), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    } else {
                        Text(text = formatter.format(startDate) + " \u2013 " + formatter.format(endDate),
                            fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            // Loading takes precedence, so the indicator and the error box never show together;
            // the event content above stays visible in either case.
            if (loadingState.isLoading) {
                formLoadingIndicator()
            } else if (loadingState.error != null) {
                // The error is turned into text by errorMessage with R.string.error_events passed
                // in, and the retry callback is handed to the error box.
                formErrorBox(loadingState.error?.let { it.errorMessage(R.string.error_events) }, onRetryClick)
            }
            // The is-check smart-casts event to EventDetails, so a plain EventInfo never shows
            // these sections, and a null or empty list hides the heading as well.
            if (event is EventDetails && event.newsArticles != null &&
                !event.newsArticles.isEmpty()) {
                Text(stringResource(R.string.headline_event_newsArticles), fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 12.dp, bottom = 8.dp))
                NewsArticleItems(newsArticles = event.newsArticles,
                    onNewsArticleClick = onNewsArticleClick)
            }
            // The 16dp gap is added only when both sections render, so a lone section gets no
            // extra space above or below it.
            if (event is EventDetails && event.newsArticles != null
                    && !event.newsArticles.isEmpty() &&
                event.programItems != null &&
                !event.programItems.isEmpty()) {
                Spacer(Modifier.fillMaxWidth().height(16.dp))
            }
            if (event is EventDetails && event.programItems != null &&
                !event.programItems.isEmpty()) {
                Text(stringResource(R.string.headline_event_programItems), fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 12.dp, bottom = 8.dp))
                ProgramItems(programItems = event.programItems,
                    onProgramItemClick = onProgramItemClick)
            }
        }
    }
}

/**
 * A plain loop composes every row at once inside the parent's scrolling Column; each click lambda
 * captures its own article, so the callback receives the one that was tapped.
 */
@Composable
private fun NewsArticleItems(newsArticles: List<NewsArticle>, onNewsArticleClick: (NewsArticle) -> Unit) {
    for (newsArticle: NewsArticle in newsArticles) {
        NewsArticleRow(newsArticle, onClick = { onNewsArticleClick(newsArticle) })
    }
}

@Composable
private fun NewsArticleRow(newsArticle: NewsArticle, onClick: () -> Unit) {
    // Modifier order matters here: the outer padding gives the card margin, the shadow is drawn
    // before clip so it is not cut off, and background and clickable come after clip so the white
    // fill and the ripple follow the 18dp corners.
    val shape = RoundedCornerShape(18.dp)
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp).heightIn(min = 120.dp)
        .customShadow(CustomShadowOptions(Color.Black, 0.15f, 18.dp, DpOffset(0.33.dp, 2.dp), shape))
        .clip(shape).background(Color.White).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically) {
        // 16dp of padding around the 84dp thumbnail makes the image column 116dp wide, and the
        // clip rounds the image itself.
        Box(modifier = Modifier.fillMaxHeight().padding(16.dp).size(84.dp).clip(RoundedCornerShape(8.dp))) {
            if (newsArticle.thumbnailImageUrl != null) {
                GlideImage(imageModel = { newsArticle.thumbnailImageUrl },
                    modifier = Modifier.fillMaxSize(),
                    component = rememberImageComponent { })
            } else {
                Image(painter = painterResource(R.drawable.ic_chevron_left), contentDescription = null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
        }
        // weight(1f) gives the text whatever width the thumbnail leaves, which is what lets long
        // titles ellipsize; the start padding is 0 because the thumbnail's own padding already
        // separates them.
        Column(modifier = Modifier.fillMaxHeight().weight(1f)
            .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)) {
            Text(text = (newsArticle.title ?: "-"), modifier = Modifier.padding(bottom = 2.dp),
                fontSize = 18.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // Unlike in program cards, a null or empty description is left out rather than shown
            // as "-"; the check also smart-casts it to String for Text.
            if (!newsArticle.shortDescription.isNullOrEmpty()) {
                Text(text = newsArticle.shortDescription, fontSize = 17.sp, overflow = TextOverflow.Ellipsis,
                    maxLines = 3)
            }
        }
    }
}

/**
 * Mirrors NewsArticleItems: one card per program item, each click lambda bound to its own item.
 */
@Composable
private fun ProgramItems(programItems: List<ProgramItem>, onProgramItemClick: (ProgramItem) -> Unit) {
    for (programItem: ProgramItem in programItems) {
        ProgramItemRow(programItem, onClick = { onProgramItemClick(programItem) })
    }
}

@Composable
private fun ProgramItemRow(programItem: ProgramItem, onClick: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    // The 116dp minimum height equals the 84dp thumbnail plus 16dp padding on each side, so a card
    // with little text is still as tall as its image box.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp).heightIn(min = 116.dp)
        .customShadow(CustomShadowOptions(Color.Black, 0.15f, 18.dp, DpOffset(0.33.dp, 2.dp), shape))
        .clip(shape).background(Color.White).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.padding(16.dp).size(84.dp).clip(RoundedCornerShape(8.dp))) {
            if (programItem.thumbnailImageUrl != null) {
                GlideImage(imageModel = { programItem.thumbnailImageUrl },
                    modifier = Modifier.fillMaxSize(),
                    component = rememberImageComponent { })
            } else {
                Image(painter = painterResource(R.drawable.ic_chevron_left), contentDescription = null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
        }
        Column(modifier = Modifier.fillMaxHeight().weight(1f)
            .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)) {
            Text(text = programItem.title ?: "-", modifier = Modifier.padding(bottom = 4.dp),
                fontSize = 18.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // A null description shows "-", keeping the italic line in place, but an empty string
            // passes through as a blank line.
            Text(text = programItem.shortDescription ?: "-", modifier = Modifier.padding(bottom = 8.dp),
                fontSize = 17.sp, fontStyle = FontStyle.Italic, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // startsAt takes priority and only its UTC day is shown, with no end date; the
            // free-text schedule appears only when there is no start time and the text is
            // non-empty, and with neither the date row is left out.
            if (programItem.startsAt != null) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Icon(painter = painterResource(R.drawable.ic_calendar), contentDescription = null,
                        modifier = Modifier.padding(end = 12.dp).size(22.dp))
                    Text(text = DateTimeFormatter.ofPattern("yyyy. MMM d.")
                        .format(ZonedDateTime.ofInstant(programItem.startsAt, ZoneOffset.UTC).toLocalDate()),
                        fontWeight = FontWeight.SemiBold)
                }
            } else if (programItem.scheduleDescription != null && programItem.scheduleDescription.length > 0) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Icon(painter = painterResource(R.drawable.ic_calendar), contentDescription = null,
                        modifier = Modifier.padding(end = 12.dp).size(22.dp))
                    Text(text = programItem.scheduleDescription, overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }
        }
    }
}
