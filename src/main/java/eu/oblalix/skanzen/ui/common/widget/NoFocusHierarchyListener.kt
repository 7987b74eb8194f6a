/*
 * Hierarchy listener that asks the given NoFocusNestedScrollView to reapply insets whenever a
 * child is added.
 */
package eu.oblalix.skanzen.ui.common.widget

import android.view.View
import android.view.ViewGroup

class NoFocusHierarchyListener(private val scrollView: NoFocusNestedScrollView) :
    ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        scrollView.requestApplyInsets()
    }

    override fun onChildViewRemoved(parent: View, child: View) {

    }
}
