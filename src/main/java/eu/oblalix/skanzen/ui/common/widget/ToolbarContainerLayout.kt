/*
 * Frame layout that keeps toolbar content clear of the status bar and the side system bars.
 */
package eu.oblalix.skanzen.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat

//Pads its content by the top and side insets, keeping the bottom padding
open class ToolbarContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // Only system bars are counted, so the keyboard never changes this padding; a 63 px status
        // bar with no side bars gives padding 0, 63, 0 and the current bottom.
        WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.systemBars()).let { systemBarInsets ->
            setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, paddingBottom)
        }
        return insets
    }
}
