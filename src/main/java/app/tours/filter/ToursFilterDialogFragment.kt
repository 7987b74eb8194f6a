/*
 * Shows a bottom sheet where the user picks tags and a duration for filtering tours, then reports
 * the choice back. newInstance packs the current selection into arguments, and the view model
 * factory unpacks them when the view model is first created. onCreateView draws the Compose screen
 * from that view model's state and forwards button clicks to its methods. The filter button sends
 * the selected tag ids and current duration to a Listener and closes the sheet.
 */
package app.tours.filter

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import eu.oblalix.skanzen.R
import app.model.Timestamp
import theme.AppTheme
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ToursFilterDialogFragment : BottomSheetDialogFragment() {
    private lateinit var viewModel: ToursFilterViewModel

    /**
     * Implemented by the target fragment, an ancestor fragment or the activity; the filter button
     * calls it once, just before dismissing.
     */
    fun interface Listener {
        fun onFiltersChanged(selectedTagIds: List<Int>?, duration: Timestamp?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.fragment_tours_filter, container, false)
        val composeView = view.findViewById<ComposeView>(R.id.composeView)
        // The delegate is lazy: the factory runs when the next line first reads it, and only if no
        // view model is already stored for this fragment, so a retained one keeps its state.
        val filterViewModel: ToursFilterViewModel by viewModels { createViewModelFactory() }
        viewModel = filterViewModel
        composeView.setContent {
            AppTheme {
                Surface(color = Color.White) {
                    with (filterViewModel) {
                        // On filter click the listener is the target fragment if it implements
                        // Listener, else the nearest parent fragment that does, else the activity;
                        // if none match, the selection is dropped but the sheet still closes.
                        ToursFilterScreen(
                            loadingState = loadingState,
                            tags = tags,
                            timestamp = currentDuration,
                            minusEnabled = hasPrevious,
                            plusEnabled = hasNext,
                            onRetryClick = { reload() },
                            onMinusClick = { selectPrevious() },
                            onPlusClick = { selectNext() },
                            onFilterClick = {
                                val listener = targetFragment as? Listener ?: generateSequence(parentFragment) { it.parentFragment }.firstNotNullOfOrNull { it as? Listener } ?: activity as? Listener
                                listener?.onFiltersChanged(getSelectedTagIds(), currentDuration)
                                dismiss()
                            },
                        )
                    }
                }
            }
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds the dialog as a bottom sheet styled with the app's bottom sheet theme.
        return BottomSheetDialog(requireContext(), R.style.AppTheme_BottomSheetDialogTheme)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return viewModelFactory {
            initializer {
                val savedState = createSavedStateHandle()
                // Throws if the fragment has no arguments; newInstance always sets a bundle, even
                // when both values are absent.
                val args = requireArguments()
                // getIntArray and getString return null for missing keys.
                val tagIds = args.getIntArray(ARG_SELECTED_TAGS)
                val duration = args.getString(ARG_SELECTED_DURATION)
                ToursFilterViewModel(selectedTagIds = tagIds?.toList(), selectedDuration = duration, savedState = savedState)
            }
        }
    }

    companion object {
        private const val ARG_SELECTED_TAGS = "selected_tags"
        private const val ARG_SELECTED_DURATION = "selected_duration"

        fun newInstance(selectedTagIds: List<Int>?, selectedDuration: Timestamp?): ToursFilterDialogFragment {
            val fragment = ToursFilterDialogFragment()
            val args = Bundle()
            // Null and empty lists are both left out, so an empty list comes back as null in the
            // factory.
            if (!selectedTagIds.isNullOrEmpty()) {
                args.putIntArray(ARG_SELECTED_TAGS, selectedTagIds.toIntArray())
            }
            if (selectedDuration != null) {
                // The duration is passed as its format() string, and the view model receives that
                // string.
                args.putString(ARG_SELECTED_DURATION, selectedDuration.format())
            }
            fragment.arguments = args
            return fragment
        }
    }
}
