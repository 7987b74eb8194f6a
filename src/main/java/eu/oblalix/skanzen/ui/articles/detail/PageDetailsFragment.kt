/*
 * Shows one page's details in a Compose screen and turns the user's actions on it into navigation
 * to other screens. The fragment receives a PageDetailParams in its arguments under the "params"
 * key. newInstance writes it, and createViewModelFactory reads it back to build
 * PageDetailsViewModel, so the fragment must be created with those arguments. onCreateView hosts a
 * ComposeView that renders DetailsContent, which reads header, page, loading state and warning
 * flag from the view model and hands callbacks to PageDetailsScreen. Each callback lands in a
 * private method that inspects the view model's header or the clicked element, then starts an
 * activity, opens a share chooser or reloads.
 */
package eu.oblalix.skanzen.ui.articles.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ShareCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.GalleryPageElement
import eu.oblalix.skanzen.api.entities.LinkPageElement
import eu.oblalix.skanzen.api.entities.TextPageElement
import eu.oblalix.skanzen.api.entities.VideoPageElement
import eu.oblalix.skanzen.ui.articles.gallery.GalleryActivity
import eu.oblalix.skanzen.ui.articles.video.VideoPlayerActivity
import eu.oblalix.skanzen.ui.events.EventDetailsActivity
import eu.oblalix.skanzen.ui.navigation.NavigationActivity
import eu.oblalix.skanzen.ui.tours.detail.TourDetailsActivity
import eu.oblalix.skanzen.ui.tours.list.ToursListActivity
import eu.oblalix.skanzen.ui.tours.list.ToursListFragment
import gallery.GalleryImage
import app.content.ContentLink
import app.util.UrlEncoder
import ui.pagedetail.PageDetailParams
import theme.AppTheme

class PageDetailsFragment : Fragment() {
    companion object {
        /**
         * Stores params under "params", the same key createViewModelFactory reads; fragment
         * arguments are restored when the system recreates the fragment, so the view model can
         * still be built after that.
         */
        fun newInstance(params: PageDetailParams): PageDetailsFragment {
            val fragment = PageDetailsFragment()
            val args = Bundle()
            args.putParcelable("params", params)
            fragment.arguments = args
            return fragment
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // requireArguments throws when there are no arguments, and the non-null assertion throws
        // when they lack a PageDetailParams under "params", for example when the fragment is
        // constructed directly instead of through newInstance.
        val params = BundleCompat.getParcelable(requireArguments(), "params", PageDetailParams::class.java)!!
        return PageDetailsViewModel.ViewModelFactory(params)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val root = inflater.inflate(R.layout.fragment_compose, container, false)
        val composeView = root.findViewById<ComposeView>(R.id.compose_view)
        // The viewModels delegate is lazy, so the factory and arguments are first read when
        // DetailsContent touches model; the view model is scoped to this fragment and outlives
        // configuration changes, so an existing instance is reused instead of calling the factory
        // again.
        val model: PageDetailsViewModel by viewModels { createViewModelFactory() }
        composeView.setContent {
            AppTheme {
                Surface {
                    DetailsContent(model)
                }
            }
        }
        return root
    }

    @Composable
    private fun DetailsContent(model: PageDetailsViewModel) {

        val header = model.header
        val page = model.page
        val loadingState = model.loadingState
        val showLocalizationWarning = model.showLocalizationWarning
        // Read from the application object rather than from the view model.
        val isTouchAccEnabled = App.appInstance.isTouchAccessibilityEnabled()

        // Link clicks take the model because a plain page link passes the current page's
        // localization-warning flag on to the page it opens.
        val elementOnClick: (LinkPageElement) -> Unit = { element -> handleLinkClick(model, element) }
        val pageElementOnClick: (TextPageElement) -> Unit = { }

        // Gallery and video callbacks are method references because they need only the clicked
        // element, not the view model.
        val galleryOpenBlock: (GalleryPageElement, Int) -> Unit = ::openGallery
        val videoOpenBlock: (VideoPageElement) -> Unit = ::openVideo
        val reloadBlock = { reload(model) }

        val finishBlock = { finishActivity() }
        val shareBlock = { sharePage(model) }
        val galleryImagesOpenBlock = { openGalleryImages(model) }
        val navigateToPoiBlock = { navigateToPoi(model) }
        val openPoiInToursBlock = { openPoiInTours(model) }
        val sendEmailBlock = { sendEmail(model) }

        // PageDetailsScreen receives only lambdas, so every activity start stays in this fragment,
        // which holds the context needed for it.
        PageDetailsScreen(
            header = header,
            page = page,
            loadingState = loadingState,
            showLocalizationWarning = showLocalizationWarning,
            isTouchAccEnabled = isTouchAccEnabled,
            onReloadRequest = reloadBlock,
            onCloseRequest = finishBlock,
            onShareRequest = shareBlock,
            onNavigateToPoiRequest = navigateToPoiBlock,
            onOpenPoiInTours = openPoiInToursBlock,
            onEmailPointOfInterest = sendEmailBlock,
            onOpenGalleryImages = galleryImagesOpenBlock,
            onClickTextElement = pageElementOnClick,
            onClickLinkElement = elementOnClick,
            onClickGalleryElement = galleryOpenBlock,
            onClickVideoElement = videoOpenBlock
        )
    }

    // region Navigation
    private fun openPoiInTours(model: PageDetailsViewModel) {
        // Only a PoiHeader with a non-null poi leads anywhere; with any other header kind the call
        // does nothing.
        val poi = (model.header as? PageHeader.PoiHeader)?.poi
        if (poi != null) {
            val intent = Intent(context, ToursListActivity::class.java)
            // The tours list receives the poi under the fragment's filter argument key.
            intent.putExtra(ToursListFragment.ARG_FILTER_BY_POI, poi)
            startActivity(intent)
        }
    }

    /**
     * As in openPoiInTours, nothing happens unless the header is a PoiHeader with a poi; the poi
     * itself is not put into the message.
     */
    private fun sendEmail(model: PageDetailsViewModel) {
        val poi = (model.header as? PageHeader.PoiHeader)?.poi
        if (poi != null) {
            val app = App.appInstance
            val subject = app.getString(R.string.page_title_poi_kissert_reservation)

            // Subject and body are URL-encoded so spaces and reserved characters in the localized
            // subject cannot break the query part of the mailto URI.
            val uri = "mailto:visitors@museum.example?subject=${UrlEncoder.encode(subject)}" +
                    "&body=${UrlEncoder.encode("")}"
            // ACTION_SENDTO with a mailto data URI restricts the handlers to email apps.
            val emailIntent = Intent(Intent.ACTION_SENDTO)

            emailIntent.data = Uri.parse(uri)
            startActivity(emailIntent)
        }
    }

    private fun sharePage(model: PageDetailsViewModel) {
        // The when is an expression without an else branch, so it must cover every PageHeader kind
        // and a new kind needs its own branch here. For example, a PoiHeader whose poi has id 12
        // yields ContentLink.PointOfInterest(12), while EmptyHeader shares the page itself by
        // model.page's id.
        val contentLink: ContentLink? = when (val header = model.header) {
            PageHeader.EmptyHeader -> model.page?.id?.let { ContentLink.Page(it) }
            is PageHeader.NewsArticleHeader -> header.newsArticle?.id?.let { ContentLink.News(it) }
            is PageHeader.PoiHeader -> header.poi?.id?.let { ContentLink.PointOfInterest(it) }
            is PageHeader.ProgramItemHeader -> header.programItem?.id?.let { ContentLink.ProgramItem(it) }
            is PageHeader.ServicePoiHeader -> header.servicePoi?.id?.let { ContentLink.ServicePointOfInterest(it) }
        }
        // When the header's entity or the page is null, or has no id, contentLink is null and
        // nothing is shared.
        if (contentLink != null) {
            val msg = contentLink.buildUrl()
            // That's the title in the share chooser menu
            val title = R.string.title_share
            // startChooser always shows the chooser with the resource title, so the user picks the
            // target app.
            ShareCompat.IntentBuilder(requireContext())
                .setType("text/plain")
                .setChooserTitle(title)
                .setText(msg)
                .startChooser()
        }
    }

    private fun handleLinkClick(
        model: PageDetailsViewModel,
        linkPageElement: LinkPageElement
    ) {
        // event and thematic_tour open their own detail activities with the entity attached;
        // news_article, point_of_interest, service_point_of_interest and program_item open another
        // PageDetailsActivity on the entity's root page with a matching header; any other kind
        // falls into the empty else branch.
        val linkKind = linkPageElement.linkKind
        // links without a kind or of kind "page" open the linked page itself
        if (linkKind != null && linkKind != "page") {
            when (linkKind) {
                "event" -> {
                    val event = linkPageElement.event
                    if (event != null) {
                        val intent = Intent(requireActivity(), EventDetailsActivity::class.java)
                        intent.putExtra("event", event)
                        startActivity(intent)
                    }
                }

                "news_article" -> {
                    val newsArticle = linkPageElement.newsArticle
                    val pageId = newsArticle?.rootPageId
                    // A rootPageId of 0 counts as missing, the same as null; for example, an
                    // article with rootPageId 0 leads nowhere.
                    if (pageId != null && pageId != 0) {
                        // The article's own showLocalizationWarning is passed on, not the current
                        // page's flag.
                        val item = PageDetailParams(
                            pageId,
                            PageHeader.NewsArticleHeader(newsArticle.id, newsArticle),
                            newsArticle.showLocalizationWarning
                        )
                        val intent = Intent(requireActivity(), PageDetailsActivity::class.java)
                        intent.putExtra("params", item)
                        startActivity(intent)
                    }
                }

                "point_of_interest" -> {
                    val poi = linkPageElement.pointOfInterest
                    val pageId = poi?.rootPageId
                    if (pageId != null && pageId != 0) {
                        // Same pattern as news_article, with a PoiHeader so the opened page offers
                        // the poi actions such as navigation, tours and email.
                        val item = PageDetailParams(
                            pageId,
                            PageHeader.PoiHeader(poi.id, poi),
                            poi.showLocalizationWarning
                        )
                        val intent = Intent(requireActivity(), PageDetailsActivity::class.java)
                        intent.putExtra("params", item)
                        startActivity(intent)
                    }
                }

                "service_point_of_interest" -> {
                    val poi = linkPageElement.servicePointOfInterest
                    val pageId = poi?.rootPageId
                    if (pageId != null && pageId != 0) {
                        // Builds a ServicePoiHeader, which sharePage turns into a
                        // ServicePointOfInterest link.
                        val item = PageDetailParams(
                            pageId,
                            PageHeader.ServicePoiHeader(poi.id, poi),
                            poi.showLocalizationWarning
                        )
                        val intent = Intent(requireActivity(), PageDetailsActivity::class.java)
                        intent.putExtra("params", item)
                        startActivity(intent)
                    }
                }

                "thematic_tour" -> {
                    val tour = linkPageElement.thematicTour
                    if (tour != null) {
                        val intent = Intent(requireActivity(), TourDetailsActivity::class.java)
                        intent.putExtra("tour", tour)
                        startActivity(intent)
                    }
                }

                "program_item" -> {
                    val programItem = linkPageElement.programItem
                    val pageId = programItem?.rootPageId
                    if (pageId != null && pageId != 0) {
                        // Program items always open with the localization warning off, unlike the
                        // other entity kinds.
                        val item = PageDetailParams(
                            pageId,
                            PageHeader.ProgramItemHeader(programItem.id, programItem),
                            showLocalizationWarning = false
                        )
                        val intent = Intent(requireActivity(), PageDetailsActivity::class.java)
                        intent.putExtra("params", item)
                        startActivity(intent)
                    }
                }

                else -> {}
            }
        } else {
            val linkedPageId = linkPageElement.linkedPageId
            if (linkedPageId != null && linkedPageId != 0) {
                // EmptyHeader means the opened screen has no entity header and shares by page id;
                // the warning flag is inherited from the current model.
                val item = PageDetailParams(linkedPageId, PageHeader.EmptyHeader, model.showLocalizationWarning)
                val intent = Intent(requireActivity(), PageDetailsActivity::class.java)
                intent.putExtra("params", item)
                startActivity(intent)
            }
        }
    }

    /**
     * position is the index in galleryImages that GalleryActivity shows first.
     */
    private fun openGallery(pageElement: GalleryPageElement, position: Int) {
        val intent = Intent(requireActivity(), GalleryActivity::class.java)
        intent.putExtra("images", GalleryImage.fromImages(pageElement.galleryImages))
        intent.putExtra("selected_index", position)
        startActivity(intent)
    }

    private fun openVideo(pageElement: VideoPageElement) {
        val videoUrl = pageElement.videoUrl
        val intent = Intent(requireActivity(), VideoPlayerActivity::class.java)
        // The URL is passed through unchanged; VideoPlayerActivity reads it under "video_url".
        intent.putExtra("video_url", videoUrl)
        startActivity(intent)
    }

//endregion Navigation

    //region Actions
    private fun reload(model: PageDetailsViewModel) {
        // The screen picks up the new loading state and page through the model properties that
        // DetailsContent reads.
        model.reload()
    }

    private fun finishActivity() {
        // Closes the whole hosting activity, not just this fragment.
        requireActivity().finish()
    }

    private fun openGalleryImages(model: PageDetailsViewModel) {
        // Handle gallery images event
        val url = model.header.imageUrl
        // Works for any header kind that has an imageUrl; the gallery gets a single image built
        // from that URL, so selected_index is 0.
        if (url != null) {
            // Open the image in the gallery
            val intent = Intent(requireActivity(), GalleryActivity::class.java)
            intent.putExtra("images", GalleryImage.fromUrl(url))
            intent.putExtra("selected_index", 0)
            startActivity(intent)
        }
    }

    private fun navigateToPoi(model: PageDetailsViewModel) {
        // Handle navigation to POI event
        val poi = (model.header as? PageHeader.PoiHeader)?.poi
        if (poi != null) {
            // Navigate to the POI
            val intent = Intent(context, NavigationActivity::class.java)
            // NavigationActivity receives the poi as its destination under DESTINATION_PLACE.
            intent.putExtra(NavigationActivity.DESTINATION_PLACE, poi)
            startActivity(intent)
        }
    }

    //endregion Actions
}
