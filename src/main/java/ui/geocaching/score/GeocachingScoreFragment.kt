/*
 * Inflates the score layout, gets a view model scoped to this fragment and fills the layout's
 * ComposeView with Compose content. The content nests the screen inside AppTheme and a Surface. It
 * passes the screen the view model's bitmap and loading state, plus two callbacks: retry, which
 * asks the view model to reload, and back, which finishes the host activity.
 */
package ui.geocaching.score

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import eu.oblalix.skanzen.R
import theme.AppTheme

class GeocachingScoreFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.geocaching_score_fragment, container, false)
        val composeView = view.findViewById<ComposeView>(R.id.score_content)
        // Because the view model is scoped to this fragment, the same instance, and any load it
        // has already started, is returned when the view is recreated, for example after a
        // rotation.
        val viewModel = ViewModelProvider(this)[GeocachingScoreViewModel::class]
        composeView.setContent {
            scoreContent(viewModel = viewModel, fragment = this)
        }
        return view
    }

    @Composable
    private fun scoreContent(viewModel: GeocachingScoreViewModel, fragment: GeocachingScoreFragment) {
        AppTheme {
            scoreScaffold(viewModel = viewModel, fragment = fragment)
        }
    }

    @Composable
    private fun scoreScaffold(viewModel: GeocachingScoreViewModel, fragment: GeocachingScoreFragment) {
        Surface {
            scoreBody(viewModel = viewModel, fragment = fragment)
        }
    }

    @Composable
    private fun scoreBody(viewModel: GeocachingScoreViewModel, fragment: GeocachingScoreFragment) {
        // Reading bitmap reads a Compose state value, so setting a new bitmap recomposes this
        // body.
        val scoreBitmap = viewModel.bitmap
        val loading = viewModel.loadingState
        GeocachingScoreScreen(scoreBitmap, loading, { fragment.reloadScore(viewModel) }, { fragment.finishActivity(fragment) })
    }

    private fun reloadScore(viewModel: GeocachingScoreViewModel) {
        viewModel.reload()
    }

    private fun finishActivity(fragment: GeocachingScoreFragment) {
        fragment.requireActivity().finish()
    }
}
