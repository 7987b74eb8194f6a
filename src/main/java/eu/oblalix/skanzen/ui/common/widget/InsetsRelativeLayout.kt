/*
 * Draws its content behind the system bars, then hands the same insets to each child and returns
 * them unchanged. This way no child uses them up before its siblings see them.
 */
package eu.oblalix.skanzen.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.RelativeLayout

//Passes the window insets on to every child, like InsetsFrameLayout
class InsetsRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        @Suppress("DEPRECATION")
        systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setOnHierarchyChangeListener(InsetsHierarchyListener(this))
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        for (i in 0 until childCount) {
            getChildAt(i).dispatchApplyWindowInsets(insets)
        }
        return insets
    }
}
