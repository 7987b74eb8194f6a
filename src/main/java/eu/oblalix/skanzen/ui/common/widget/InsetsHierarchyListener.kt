/*
 * Hierarchy listener that asks the given InsetsRelativeLayout to reapply insets whenever a child
 * is added.
 */
package eu.oblalix.skanzen.ui.common.widget

import android.view.View
import android.view.ViewGroup

class InsetsHierarchyListener(private val layout: InsetsRelativeLayout) :
    ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        layout.requestApplyInsets()
    }

    override fun onChildViewRemoved(parent: View, child: View) {

    }
}
