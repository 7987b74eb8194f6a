/*
 * Nested scroll view that lays out under the system bars, passes insets to each child and ignores
 * children's focus requests. Through NoFocusHierarchyListener, adding a child triggers a new inset
 * pass.
 */
package eu.oblalix.skanzen.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import androidx.core.widget.NestedScrollView

class NoFocusNestedScrollView : NestedScrollView {

    @Suppress("DEPRECATION")
    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        // These flags let the view extend under the system bars, so it receives insets to pass on.
        systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setOnHierarchyChangeListener(NoFocusHierarchyListener(this))
    }

    //ignores focus requests of children, so they never make the view scroll
    override fun requestChildFocus(child: View, focused: View) {}

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // Each child gets the same full insets, regardless of the return value.
        for (i in 0 until childCount) {
            getChildAt(i).dispatchApplyWindowInsets(insets)
        }
        return insets
    }
}
