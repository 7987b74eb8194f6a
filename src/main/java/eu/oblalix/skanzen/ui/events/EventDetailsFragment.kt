/*
 * Shows one event's details through a Compose screen placed inside an inflated layout, and turns
 * the screen's callbacks into navigation: a page-details activity, the gallery, a share chooser,
 * or closing the host activity. The event arrives as a Parcelable argument set by newInstance and
 * is read once to build the view model. The view model's event and loading state then feed the
 * screen. Each handler reads viewModel.event when it is clicked, so after loading finishes it sees
 * the fetched details rather than the initial info.
 */
package eu.oblalix.skanzen.ui.events

import android.content.Intent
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
import app.content.ContentLink
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.home.ProgramItem
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.articles.gallery.GalleryActivity
import gallery.GalleryImage
import models.EventInfo
import ui.pagedetail.PageDetailParams
import app.ui.events.EventDetailsScreen
import theme.AppTheme

/**
 * Fragment displaying details for a specific event.
 */
class EventDetailsFragment : Fragment() {
    companion object {
        /**
         * Creates a new instance of [EventDetailsFragment] with the given event info.
         */
        fun newInstance(event: EventInfo): EventDetailsFragment {
            // Arguments are used here instead of constructor parameters because arguments survive
            // recreation. The "event" key must match the one read in onCreateView.
            val fragment = EventDetailsFragment()
            val args = Bundle()
            args.putParcelable("event", event)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_event_details, container, false)
        val composeView = root.findViewById<ComposeView>(R.id.composeView)

        // The factory lambda runs only when no view model exists yet for this fragment, so the
        // fetch started in the view model's init is not repeated each time the view is recreated.
        // If the argument is missing, the !! throws.
        val viewModel by viewModels<EventDetailsViewModel> {
            val event = BundleCompat.getParcelable(requireArguments(), "event", EventInfo::class.java)!!
            EventDetailsViewModel.Factory(event)
        }

        composeView.setContent {
            AppTheme {
                Surface {
                    DetailsBody(viewModel)
                }
            }
        }

        return root
    }

    @Composable
    private fun DetailsBody(viewModel: EventDetailsViewModel) {
        // The retry button reloads in place, and every other callback leaves this screen or opens
        // another one.
        EventDetailsScreen(
            event = viewModel.event,
            loadingState = viewModel.loadingState,
            onRetryClick = { viewModel.reload() },
            onBackClick = { closeScreen() },
            onShareClick = { shareEvent(viewModel) },
            onHeaderImageClick = { openGallery(viewModel) },
            onMoreDetailsClick = { openEventPage(viewModel) },
            onNewsArticleClick = { article ->
                openNewsArticle(article)
            },
            onProgramItemClick = { item ->
                openProgramItem(item)
            },
        )
    }

    private fun openEventPage(viewModel: EventDetailsViewModel) {
        // The click navigates only when the event has a root page; otherwise it does nothing.
        val rootPageId = viewModel.event?.rootPageId
        if (rootPageId != null) {
            val params = PageDetailParams(
                pageId = rootPageId,
                header = PageHeader.EmptyHeader,
                showLocalizationWarning = false,
            )

            val intent = Intent(context, PageDetailsActivity::class.java)
            intent.putExtra("params", params)
            startActivity(intent)
        }
    }

    private fun openNewsArticle(newsArticle: NewsArticle) {
        val rootPageId = newsArticle.rootPageId
        if (rootPageId != null) {
            // Unlike the event and program-item pages, a news article supplies its own
            // localization-warning flag and a header that carries the article itself.
            val params = PageDetailParams(
                pageId = rootPageId,
                header = PageHeader.NewsArticleHeader(newsArticle.id, newsArticle),
                showLocalizationWarning = newsArticle.showLocalizationWarning,
            )

            val intent = Intent(context, PageDetailsActivity::class.java)
            intent.putExtra("params", params)
            startActivity(intent)
        }
    }

    private fun openProgramItem(programItem: ProgramItem) {
        val rootPageId = programItem.rootPageId
        if (rootPageId != null) {
            // This mirrors openNewsArticle, but the header carries the program item and the
            // localization warning is always off.
            val params = PageDetailParams(
                pageId = rootPageId,
                header = PageHeader.ProgramItemHeader(programItem.id, programItem),
                showLocalizationWarning = false,
            )

            val intent = Intent(context, PageDetailsActivity::class.java)
            intent.putExtra("params", params)
            startActivity(intent)
        }
    }

    private fun closeScreen() {
        // Finishing the host activity closes the screen, because this fragment is that activity's
        // only content.
        requireActivity().finish()
    }

    private fun shareEvent(viewModel: EventDetailsViewModel) {
        val eventId = viewModel.event?.id
        // The identifier goes into the link only for private events. For example, a private event
        // with id 5 shares Event(5, identifier), while a public one shares Event(5, null).
        val identifier = if (viewModel.event?.isPrivate == true) {
            viewModel.event?.identifier
        } else {
            null
        }

        // If the event has no id, nothing is shared.
        if (eventId != null) {
            // Build link to the event
            val link = ContentLink.Event(eventId, identifier).buildUrl()

            // Launch the "Share" chooser
            ShareCompat.IntentBuilder(requireContext())
                .setType("text/plain")
                .setChooserTitle(R.string.text_subosoby_zvou_k_projitn_obsahu)
                .setText(link)
                .startChooser()
        }
    }

    private fun openGallery(viewModel: EventDetailsViewModel) {
        // The full image URL is preferred, with mobileImageUrl as the fallback; if both are null,
        // no gallery opens.
        val imageUrl = viewModel.event?.imageUrl ?: viewModel.event?.mobileImageUrl
        if (imageUrl != null) {
            val intent = Intent(requireActivity(), GalleryActivity::class.java).apply {
                putExtra("images", GalleryImage.fromUrl(imageUrl))
                // Index 0 selects the first entry in the "images" extra.
                putExtra("selected_index", 0)
            }
            startActivity(intent)
        }
    }
}
