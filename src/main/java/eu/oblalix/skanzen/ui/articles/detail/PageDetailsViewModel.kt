/*
 * Holds a page detail screen's state in Compose state objects, so UI that reads header, page or
 * the localization flag redraws when they change. Creating the view model runs reload. Reload
 * marks loading, fills in the header's item if it is missing, then fetches the page by
 * params.pageId. Only the page request decides between loaded and error. All inputs come from
 * PageDetailParams, handed over through ViewModelFactory.
 */
package eu.oblalix.skanzen.ui.articles.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import eu.oblalix.skanzen.api.entities.Page
import eu.oblalix.skanzen.ui.articles.detail.PageHeader.EmptyHeader
import eu.oblalix.skanzen.ui.articles.detail.PageHeader.NewsArticleHeader
import eu.oblalix.skanzen.ui.articles.detail.PageHeader.PoiHeader
import eu.oblalix.skanzen.ui.articles.detail.PageHeader.ProgramItemHeader
import eu.oblalix.skanzen.ui.articles.detail.PageHeader.ServicePoiHeader
import kotlinx.coroutines.launch
import ui.pagedetail.PageDetailParams
import app.loading.LoadingState

class PageDetailsViewModel(
    private val params: PageDetailParams,
) : ViewModel() {

    /**
     * Starts from the header in params; if that header already carries its item, reload skips the
     * header request.
     */
    private val _header: MutableState<PageHeader> = mutableStateOf(params.header)
    private val _page: MutableState<Page?> = mutableStateOf(null)
    private val _showLocalizationWarning: MutableState<Boolean> = mutableStateOf(params.showLocalizationWarning)
    private val _loadingState = LoadingState(true)

    val header: PageHeader
        get() = _header.value

    val loadingState: LoadingState
        get() = _loadingState

    val page: Page?
        get() = _page.value

    val showLocalizationWarning: Boolean
        get() = _showLocalizationWarning.value

    init {
        reload()
    }

    fun setHeader(value: PageHeader) {
        _header.value = value
    }

    fun setPage(value: Page?) {
        _page.value = value
    }

    // Fetches the full item behind the header; keeps the given header when the request fails.
    private suspend fun loadHeader(header: PageHeader): PageHeader {
        return when (header) {
            // EmptyHeader reports hasItem true, so reload never reaches this branch, but the when
            // must still cover every variant.
            EmptyHeader -> header
            is NewsArticleHeader -> {
                val result = ApiManager.getNewsDetails(header.id)
                if (result is Result.Success) NewsArticleHeader(header.id, result.data) else header
            }
            is PoiHeader -> {
                val result = ApiManager.getPoiDetails(header.id)
                if (result is Result.Success) PoiHeader(header.id, result.data) else header
            }
            is ServicePoiHeader -> {
                val result = ApiManager.getServicePoiDetails(header.id)
                if (result is Result.Success) ServicePoiHeader(header.id, result.data) else header
            }
            is ProgramItemHeader -> {
                val result = ApiManager.getProgramItemDetails(header.id)
                if (result is Result.Success) ProgramItemHeader(header.id, result.data) else header
            }
        }
    }

    fun reload() {
        viewModelScope.launch {
            loadingState.setLoading()
            // A header whose item is null is filled in first; a failed header request leaves it
            // unchanged and does not mark an error.
            if (!header.hasItem()) {
                setHeader(loadHeader(header))
            }

            // Runs only after the header request has finished, since both are awaited in the same
            // coroutine.
            val result = ApiManager.getPageDetails(params.pageId)
            when (result) {
                is Result.Failure -> loadingState.setError(result)
                is Result.Success -> {
                    // The page is stored before setLoaded, so anything reacting to the loaded
                    // state already sees it.
                    setPage(result.data)
                    loadingState.setLoaded()
                }
            }
        }
    }
    class ViewModelFactory(private val params: PageDetailParams) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds a PageDetailsViewModel from the stored params whatever modelClass is asked
            // for; the cast is unchecked.
            return PageDetailsViewModel(params) as T
        }
    }

}
