/*
 * Builds the dashboard tab by inflating a layout, getting a DashboardViewModel scoped to this
 * fragment, and setting Compose content that renders DashboardScreen from the model's state. Each
 * action on the screen comes back as a lambda that either calls the model (retry) or starts
 * another activity with an Intent. Every view creation first asks the model to refresh if stale,
 * so returning to the tab after a locale change reloads the data. Detail screens receive their
 * data as intent extras under the keys "params" or "event".
 */
package app.dashboard

import theme.AppTheme
import androidx.compose.material.Surface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import api.TicketLinks
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.api.entities.home.ArticleFeaturedItem
import eu.oblalix.skanzen.api.entities.home.EventFeaturedItem
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.events.EventDetailsActivity
import eu.oblalix.skanzen.ui.information.InformationActivity
import eu.oblalix.skanzen.ui.news.NewsListActivity
import eu.oblalix.skanzen.ui.settings.SettingsActivity
import model.FeaturedItem
import ui.pagedetail.PageDetailParams

/**
 * Fragment hosting the [DashboardScreen] composable.
 */
class DashboardTabFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_dashboard_tab, container, false)
        val composeView = view.findViewById<ComposeView>(R.id.dashboard_tab_compose)

        // ViewModelProvider(this) scopes the model to the fragment, so when the view is recreated
        // the same instance and its loaded data come back instead of a fresh model.
        val vm: DashboardViewModel =
            ViewModelProvider(this)[DashboardViewModel::class]

        // This runs on every view creation, but it does nothing until a first dashboard has
        // loaded, because refreshIfStale returns early while homeResponse is null.
        vm.refreshIfStale()

        composeView.setContent {
            AppTheme {
                Surface {
                    // homeResponse is backed by Compose state, so a successful reload in the model
                    // recomposes this screen with the new data.
                    DashboardScreen(
                        response = vm.homeResponse,
                        loadingState = vm.refreshState,
                        onRetryClick = { vm.reload() },
                        onSettingsClick = { openSettings() },
                        onFeaturedItemClick = ::openFeaturedItem,
                        onWeatherClick = { openWeatherLink(vm) },
                        onOpeningTimeClick = { openInformation() },
                        onTicketPurchaseClick = { openWebsite() },
                        onInformationClick = { openInfoFromMenu() },
                        onNewsArticleClick = { openArticle(it) },
                        onMoreNewsClick = { openNewsList() },
                    )
                }
            }
        }

        return view
    }

    private fun openInformation() {
        val intent = Intent(requireContext(), InformationActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the website link in an external viewer.
     */
    private fun openWebsite() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(TicketLinks.ticketPurchaseUrl)
        )
        startActivity(intent)
    }

    private fun openInfoFromMenu() {
        val intent = Intent(requireContext(), InformationActivity::class.java)
        startActivity(intent)
    }

    private fun openArticle(article: NewsArticle) {
        // Articles without a root page id have no detail page to open, so the click is ignored.
        article.rootPageId?.let { rootPageId ->
            val params = PageDetailParams(
                pageId = rootPageId,
                header = PageHeader.NewsArticleHeader(article.id, article),
                showLocalizationWarning = article.showLocalizationWarning,
            )
            val intent = Intent(requireContext(), PageDetailsActivity::class.java)
            // putExtra only accepts Parcelable or Serializable objects here, so PageDetailParams
            // has to be one of them for this call to compile.
            intent.putExtra("params", params)
            startActivity(intent)
        }
    }

    private fun openNewsList() {
        val intent = Intent(requireContext(), NewsListActivity::class.java)
        startActivity(intent)
    }

    private fun openSettings() {
        val intent = Intent(requireContext(), SettingsActivity::class.java)
        startActivity(intent)
    }

    private fun openFeaturedItem(item: FeaturedItem) {
        // Only the two subtypes below are handled; any other FeaturedItem reaches no branch and
        // the click does nothing.
        when (item) {
            is ArticleFeaturedItem -> {
                // This branch follows the same path as openArticle, built from the article carried
                // inside the featured item, and it is likewise skipped when rootPageId is null.
                item.article.rootPageId?.let { rootPageId ->
                    val params = PageDetailParams(
                        pageId = rootPageId,
                        header = PageHeader.NewsArticleHeader(item.article.id, item.article),
                        showLocalizationWarning = item.article.showLocalizationWarning
                    )
                    val intent = Intent(requireContext(), PageDetailsActivity::class.java)
                    intent.putExtra("params", params)
                    startActivity(intent)
                }
            }

            is EventFeaturedItem -> {
                val intent = Intent(requireContext(), EventDetailsActivity::class.java)
                // Unlike articles, events are sent whole under the key "event" rather than as page
                // parameters.
                intent.putExtra("event", item.event)
                startActivity(intent)
            }
        }
    }

    private fun openWeatherLink(vm: DashboardViewModel) {
        // The URL is read when the click happens. If no dashboard has loaded, or it has no weather
        // or no weather URL, no intent is started.
        val url = vm.homeResponse?.weather?.weatherUrl
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }
}
