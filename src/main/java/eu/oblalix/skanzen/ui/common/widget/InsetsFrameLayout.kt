/*
 * Frame layout meant to sit behind the status and navigation bars and hand the window insets to
 * its children. Each constructor sets the fullscreen layout flags and a listener that asks for
 * insets again whenever a child is added. onApplyWindowInsets then sends them to every child.
 */
package eu.oblalix.skanzen.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

//Passes the window insets on to every child
open class InsetsFrameLayout : FrameLayout {
    @Suppress("DEPRECATION")
    constructor(context: Context) : super(context) {
        // These flags let the layout extend under the system bars, so insets are delivered rather
        // than taken as system padding.
        systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // A newly added child has missed the earlier inset pass, so a fresh one is
                // requested.
                requestApplyInsets()
            }

            override fun onChildViewRemoved(parent: View, child: View) {

            }
        })
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // Each child gets the same full insets, whatever an earlier child does with its copy.
        for (i in 0 until childCount) {
            getChildAt(i).dispatchApplyWindowInsets(insets)
        }
        return insets
    }

    @Suppress("DEPRECATION")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                requestApplyInsets()
            }

            override fun onChildViewRemoved(parent: View, child: View) {

            }
        })
    }
}
