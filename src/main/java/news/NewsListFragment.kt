/*
 * Shows a news list screen inside a fragment by inflating a layout with one ComposeView and
 * rendering NewsListScreen in the app theme. The screen gets the view model's articles and loading
 * state. Back finishes the hosting activity, retry refreshes the view model, and tapping an
 * article opens PageDetailsActivity.
 */
package news

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.NewsArticle
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import ui.pagedetail.PageDetailParams
import theme.AppTheme

class NewsListFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.layout_single_compose_view, container, false)

        // Lazily created once per view; the composition reads it on demand
        val viewModel = viewModels<NewsViewModel>()

        root.findViewById<ComposeView>(R.id.compose_view).apply {
            setContent {
                setupContent(viewModel, this@NewsListFragment)
            }
        }
        return root
    }

    private fun refreshArticles(viewModel: Lazy<NewsViewModel>) {
        getViewModel(viewModel).refresh()
    }

    private fun finishActivity(fragment: NewsListFragment) {
        fragment.requireActivity().finish()
    }

    private fun openArticle(fragment: NewsListFragment, newsArticle: NewsArticle) {
        // Articles with no root page id ignore the tap, since the detail screen needs a page to
        // open.
        newsArticle.rootPageId?.let { pageId ->
            val header = PageHeader.NewsArticleHeader(newsArticle.id, newsArticle)
            val params = PageDetailParams(pageId, header, newsArticle.showLocalizationWarning)
            val intent = Intent(fragment.context, PageDetailsActivity::class.java)
            // The receiving activity must read these parameters back under the same "params" key.
            intent.putExtra("params", params)
            fragment.startActivity(intent)
        }
    }

    /**
     * Reading value on the Lazy delegate creates the view model on first access and returns the
     * same instance afterwards.
     */
    private fun getViewModel(viewModel: Lazy<NewsViewModel>): NewsViewModel = viewModel.value

    @Composable
    private fun setupContent(viewModel: Lazy<NewsViewModel>, fragment: NewsListFragment) {
        AppTheme {
            Surface {
                // Both state values come from one view model instance, resolved through the same
                // Lazy.
                NewsListScreen(
                    items = getViewModel(viewModel).articles,
                    loadingState = getViewModel(viewModel).loadingState,
                    onBackClick = { finishActivity(fragment) },
                    onRetryClick = { refreshArticles(viewModel) },
                    onNewsArticleClick = { openArticle(fragment, it) }
                )
            }
        }
    }
}
