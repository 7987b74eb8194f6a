/*
 * Turns a PageHeader and a page that may still be loading into one screen: a fading toolbar over a
 * single scrolling column. PageDetailsScreen picks the title and the header parts, then hands each
 * element to the private composable for its type, and some of those reuse ElementTexts and
 * LinkRow. Taps travel back up only through the callback parameters, so the screen keeps no state
 * of its own beyond the remembered scroll positions. Image placeholders all come from
 * PageDetailComposables.
 */
package eu.oblalix.skanzen.ui.articles.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.errorMessage
import app.loading.LoadingState
import app.ui.compose.FadingToolbar
import app.ui.compose.MissingLocalizationWarning
import app.ui.compose.formErrorBox
import app.ui.compose.formLoadingIndicator
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.AudioPageElement
import eu.oblalix.skanzen.api.entities.GalleryPageElement
import eu.oblalix.skanzen.api.entities.LinkListPageElement
import eu.oblalix.skanzen.api.entities.LinkPageElement
import eu.oblalix.skanzen.api.entities.Page
import eu.oblalix.skanzen.api.entities.TextPageElement
import eu.oblalix.skanzen.api.entities.VideoPageElement
import text.TextHelper
import ui.pagedetail.PageDetailComposables

/**
 * One content page: the header's image and title, the actions of a point of interest, the
 * localization warning, the loading and error states and the page's elements in their
 * position order. Elements of an unknown type are skipped, and accessibility-only texts show only
 * while touch accessibility is on.
 */
@Composable
fun PageDetailsScreen(
    header: PageHeader,
    page: Page?,
    loadingState: LoadingState,
    showLocalizationWarning: Boolean,
    isTouchAccEnabled: Boolean,
    onReloadRequest: () -> Unit,
    onCloseRequest: () -> Unit,
    onShareRequest: () -> Unit,
    onNavigateToPoiRequest: () -> Unit,
    onOpenPoiInTours: () -> Unit,
    onEmailPointOfInterest: () -> Unit,
    onOpenGalleryImages: () -> Unit,
    onClickTextElement: (TextPageElement) -> Unit,
    onClickLinkElement: (LinkPageElement) -> Unit,
    onClickGalleryElement: (GalleryPageElement, Int) -> Unit,
    onClickVideoElement: (VideoPageElement) -> Unit,
) {
    // The header's own item names the page; an EmptyHeader, or one still without its item, falls
    // back to the page's title.
    val title = when (header) {
        // For example, a PoiHeader whose poi is still null gives null here, so the title becomes
        // the page's plain title, or "" while the page is null too.
        PageHeader.EmptyHeader -> null
        is PageHeader.NewsArticleHeader -> header.newsArticle?.title
        is PageHeader.PoiHeader -> header.poi?.title?.plainText
        is PageHeader.ServicePoiHeader -> header.servicePoi?.title?.plainText
        is PageHeader.ProgramItemHeader -> header.programItem?.title
    } ?: page?.title?.plainText ?: ""

    // The toolbar sits outside the scrolling column, so it stays in place while the content under
    // it scrolls.
    Column(Modifier.fillMaxSize()) {
        // Sharing an EmptyHeader needs the page's id, so the share action shows once it is loaded.
        FadingToolbar(
            title = title,
            elevation = 1f,
            actions = if (page == null) PageDetailComposables.noToolbarActions else {
                {
                    IconButton(onClick = onShareRequest) {
                        Icon(Icons.Filled.Share, stringResource(R.string.title_share))
                    }
                }
            },
            onBackClick = onCloseRequest
        )
        // weight(1f) gives this column all the height left under the toolbar, which gives
        // verticalScroll a bounded viewport. The padding modifiers come after verticalScroll, so
        // they pad the scrolled content and the last element can scroll clear of the navigation
        // bar.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(bottom = 24.dp)
        ) {
            // Copied into a local so the null check below smart-casts it for use inside the
            // imageModel lambda.
            val imageUrl = header.imageUrl
            if (imageUrl != null) {
                // An aspect ratio of 1.3333334 is 4:3, so a 360dp-wide screen gets a 270dp-high
                // header, and Crop fills it without letterboxing.
                GlideImage(
                    imageModel = { imageUrl },
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.3333334f)
                        .clickable(onClick = onOpenGalleryImages),
                    component = rememberImageComponent(PageDetailComposables.headerImagePlaceholders),
                    imageOptions = ImageOptions(contentScale = ContentScale.Crop)
                )
            }

            // Directions, tours and the reservation e-mail exist for a loaded point of interest only.
            if (header is PageHeader.PoiHeader && header.poi != null) {
                // spacedBy puts 8dp only between the three buttons; the 24dp row padding supplies
                // the outer margins.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedButton(onClick = onNavigateToPoiRequest) { Text(stringResource(R.string.page_directions)) }
                    OutlinedButton(onClick = onOpenPoiInTours) { Text(stringResource(R.string.page_tours)) }
                    OutlinedButton(onClick = onEmailPointOfInterest) {
                        // The 8dp start padding on the text keeps the label off the icon inside
                        // the same button.
                        PageDetailComposables.reserveIcon()
                        Text(stringResource(R.string.page_reserve), Modifier.padding(start = 8.dp))
                    }
                }
            }

            if (showLocalizationWarning) {
                MissingLocalizationWarning(Modifier.padding(start = 24.dp, top = 12.dp, end = 24.dp))
            }

            // Loading takes precedence; the error box brings the retry button.
            val error = loadingState.error
            // A state that is loading and also holds an error shows only the indicator, because
            // the else-if is never reached.
            if (loadingState.isLoading) {
                formLoadingIndicator()
            } else if (error != null) {
                formErrorBox(error.errorMessage(R.string.page_error), onReloadRequest)
            }

            // The elements render whatever the loading state is, so a page loaded earlier stays
            // visible under the indicator or the error box. sortedBy is stable, so positions 3, 1,
            // 3 render as the 1 first and then the two 3s in their list order.
            page?.pageElements?.sortedBy { it.position }?.forEach { element ->
                when (element) {
                    is TextPageElement -> if (!element.isAccessibilityOnly || isTouchAccEnabled) {
                        // The clickable modifier goes into ElementTexts, so the whole padded
                        // block, not just the text, takes the tap.
                        ElementTexts(element.textHeading, element.textContent,
                            Modifier.clickable { onClickTextElement(element) })
                    }
                    is GalleryPageElement -> GalleryElement(element, onClickGalleryElement)
                    is LinkPageElement -> LinkRow(element, PageDetailComposables.linkImagePlaceholders, onClickLinkElement)
                    is LinkListPageElement -> LinkListElement(element, onClickLinkElement)
                    is AudioPageElement -> ElementTexts(element.textHeading, element.textContent)
                    is VideoPageElement -> VideoElement(element, onClickVideoElement)
                    else -> {}
                }
            }
        }
    }
}

/** A heading and a body text, either of them absent; both may hold HTML markup. */
@Composable
private fun ElementTexts(heading: String?, content: String?, modifier: Modifier = Modifier) {
    // The caller's modifier comes before the padding, so a clickable from the caller also covers
    // the padded area.
    Column(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
    ) {
        // isNullOrEmpty skips both null and "", so an element with only content draws no empty
        // bold line.
        if (!heading.isNullOrEmpty()) {
            Text(TextHelper.getPlainText(heading), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        // Only the body gets the 4dp top gap, so a heading-less body starts right at the block's
        // padding.
        if (!content.isNullOrEmpty()) {
            Text(TextHelper.getPlainText(content), Modifier.padding(top = 4.dp), fontSize = 17.sp)
        }
    }
}

/** The pictures in a row; a tap opens the gallery at that picture. */
@Composable
private fun GalleryElement(element: GalleryPageElement, onClick: (GalleryPageElement, Int) -> Unit) {
    // The texts come above the picture row. The row's padding follows horizontalScroll, so the
    // 24dp inset scrolls away with the pictures.
    ElementTexts(element.textHeading, element.textContent)
    Row(
        Modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The index handed to onClick is the picture's place in galleryImages. The model takes the
        // first URL that is not null, going thumbnail, then mobile, then full size.
        element.galleryImages.forEachIndexed { index, image ->
            GlideImage(
                imageModel = { image.thumbnailImageUrl ?: image.mobileImageUrl ?: image.imageUrl },
                modifier = Modifier
                    .size(120.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { onClick(element, index) },
                component = rememberImageComponent(PageDetailComposables.galleryImagePlaceholders),
                imageOptions = ImageOptions(contentScale = ContentScale.Crop, contentDescription = image.title)
            )
        }
    }
}

/** A link's image and texts; a tap opens what it links to. */
@Composable
private fun LinkRow(
    element: LinkPageElement,
    component: @Composable ImagePluginComponent.() -> Unit,
    onClick: (LinkPageElement) -> Unit
) {
    // clickable comes before padding, so the tap area spans the full width and the padded edges.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { onClick(element) }
            .padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without an image the texts column starts at the padding and takes the whole width.
        if (element.mobileImageUrl != null) {
            GlideImage(
                imageModel = { element.mobileImageUrl },
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(64.dp)
                    .clip(RoundedCornerShape(8.dp)),
                component = rememberImageComponent(component),
                imageOptions = ImageOptions(contentScale = ContentScale.Crop)
            )
        }
        // weight(1f) gives the texts whatever width the 64dp image and its 16dp gap leave.
        Column(Modifier.weight(1f)) {
            // The heading's plain text comes first, then the linked page's title, and "-" when
            // both are null, so the row always has a bold line.
            Text(element.textHeading?.plainText ?: element.pageTitle ?: "-", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            if (!element.textContent.isNullOrEmpty()) {
                Text(TextHelper.getPlainText(element.textContent), fontSize = 16.sp)
            }
        }
    }
}

/**
 * Draws a 2:1 picture when there is one, then the list's texts, then each of its links sorted by
 * position as a LinkRow with the list's own placeholders.
 */
@Composable
private fun LinkListElement(element: LinkListPageElement, onClick: (LinkPageElement) -> Unit) {
    if (element.mobileImageUrl != null) {
        GlideImage(
            imageModel = { element.mobileImageUrl },
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .fillMaxWidth()
                .aspectRatio(2f)
                .clip(RoundedCornerShape(8.dp)),
            component = rememberImageComponent(PageDetailComposables.linkListImagePlaceholders),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop)
        )
    }
    // The heading's raw text is passed here, and ElementTexts turns it into plain text itself.
    ElementTexts(element.textHeading?.text, element.textContent)
    element.linkPageElements.sortedBy { it.position }.forEach { link ->
        LinkRow(link, PageDetailComposables.listLinkImagePlaceholders, onClick)
    }
}

/** The video's texts around a play field; a tap opens the player. */
@Composable
private fun VideoElement(element: VideoPageElement, onClick: (VideoPageElement) -> Unit) {
    // Only the heading goes above the play field; the body is drawn below it at 549.
    ElementTexts(element.textHeading, null)
    // The 16:9 black field is drawn without a thumbnail, and the whole clipped box is the tap
    // target.
    Box(
        Modifier
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .fillMaxWidth()
            .aspectRatio(1.7777778f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.Black)
            .clickable { onClick(element) },
        contentAlignment = Alignment.Center
    ) {
        // The heading doubles as the icon's content description, and it is null when the element
        // has no heading.
        Icon(Icons.Filled.PlayArrow, element.textHeading, Modifier.size(56.dp), tint = Color.White)
    }
    ElementTexts(null, element.textContent)
}
