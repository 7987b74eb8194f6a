/*
 * Shows the tours list as a Compose screen inside an inflated layout, backed by a view model built
 * from the fragment's optional POI argument and a saved-state handle. The screen's callbacks
 * either feed the view model (reload, text filter) or leave the screen (finish, open tour
 * details). Filter choices go out through a child filter dialog and come back through
 * onFiltersChanged into the same view model, which is why that view model is also kept in a field.
 */
package eu.oblalix.skanzen.ui.tours.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.withStarted
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.ui.tours.detail.TourDetailsActivity
import app.tours.filter.ToursFilterDialogFragment
import kotlinx.coroutines.launch
import app.model.Timestamp
import theme.AppTheme
import app.tours.list.ToursListScreen
import app.tours.list.ToursListViewModel

/**
 * Fragment that shows the list of tours
 */

class ToursListFragment : Fragment(), ToursFilterDialogFragment.Listener {

    companion object {

        const val ARG_FILTER_BY_POI = "filter_by_poi"
        const val ARG_SHOW_FILTERS = "show_filters"

        /**
         * When the POI is null its key is left out, so the view model reads null from BundleCompat
         * and the list is not limited to a POI.
         */
        fun newInstance(poi: POI?, showFilters: Boolean): ToursListFragment {
            val fragment =
                ToursListFragment()
            val args = Bundle()
            if (poi != null) {
                args.putParcelable(ARG_FILTER_BY_POI, poi)
            }
            args.putBoolean(ARG_SHOW_FILTERS, showFilters)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView and null until then, so onFiltersChanged and openFilters do nothing
     * before the view exists.
     */
    private var listViewModel: ToursListViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tours_list, container, false)
        val composeView = view.findViewById<ComposeView>(R.id.composeView)

        // The factory runs only when no view model exists yet for this fragment, and later calls
        // return the stored instance, so the POI argument is read only at that first creation.
        val viewModel by viewModels<ToursListViewModel> {
            viewModelFactory {
                initializer {
                    val savedStateHandle = createSavedStateHandle()
                    ToursListViewModel(
                        BundleCompat.getParcelable(requireArguments(), ARG_FILTER_BY_POI, POI::class.java),
                        savedStateHandle
                    )
                }
            }
        }
        // Kept so the dialog callback and openFilters, which run outside the Compose lambdas,
        // reach the same instance.
        listViewModel = viewModel;

        composeView.setContent {
            AppTheme {
                Surface {
                    ToursListScreen(
                        viewModel.tours,
                        viewModel.loadingState,
                        viewModel.textFilter,
                        viewModel.poi != null,
                        { viewModel.reload() },
                        { requireActivity().finish() },
                        { query: String? -> viewModel.onTextFilterChanged(query) },
                        {
                            // Filters are not offered while the list is limited to a POI
                            if (viewModel.poi == null) {
                                openFilters()
                            }
                        },
                        { tour ->
                            val intent = Intent(requireActivity(), TourDetailsActivity::class.java)
                            intent.putExtra("tour", tour)
                            startActivity(intent)
                        }
                    )
                }
            }
        }

        val showFilters = requireArguments().getBoolean(ARG_SHOW_FILTERS)
        if (showFilters) {
            // Open the filter dialog once, as soon as the fragment is started
            lifecycleScope.launch {
                lifecycle.withStarted {
                    // Removing the flag from the arguments bundle, which survives with the
                    // fragment, keeps the dialog from opening again when the view is recreated.
                    requireArguments().remove(ARG_SHOW_FILTERS)
                    openFilters()
                }
            }
        }

        return view
    }

    override fun onFiltersChanged(selectedTags: List<Int>?, duration: Timestamp?) {
        // Applies the dialog's selection, passing null tags or a null duration on unchanged.
        listViewModel?.setFilter(selectedTags, duration)
    }

    private fun openFilters() {
        val viewModel = listViewModel ?: return
        // Passes the current selection so the dialog opens with it. Shown as a child, so the
        // dialog finds this fragment as the Listener of its choice.
        ToursFilterDialogFragment.newInstance(viewModel.selectedTags, viewModel.selectedDuration)
            .show(childFragmentManager, "dialog_filters")
    }
}
