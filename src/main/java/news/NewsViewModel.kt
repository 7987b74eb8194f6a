/*
 * Holds the articles as Compose state, with a LoadingState beside them. Each refresh starts a
 * coroutine in the view model's scope that marks loading and waits for the list. On success it
 * replaces the articles and marks them loaded. On failure it records the error and keeps the
 * previous articles.
 */
package news

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import app.loading.LoadingState
import eu.oblalix.skanzen.api.entities.NewsArticle
import kotlinx.coroutines.launch

/**
 * The news list: loads home/news_articles/ when created and on refresh().
 */
class NewsViewModel : ViewModel() {

    var articles by mutableStateOf<List<NewsArticle>>(emptyList())
        private set

    val loadingState = LoadingState(true)

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            loadingState.setLoading()
            when (val result = ApiManager.getNewsList()) {
                is Result.Success -> {
                    articles = result.data.news
                    loadingState.setLoaded()
                }

                is Result.Failure -> loadingState.setError(result)
            }
        }
    }
}
