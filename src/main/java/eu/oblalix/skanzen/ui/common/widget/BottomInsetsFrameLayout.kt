/*
 * Frame layout that pads its content away from the system bars and the on-screen keyboard at the
 * sides and bottom.
 */
package eu.oblalix.skanzen.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat

//Pads its content by the side and bottom insets, keeping the top padding
class BottomInsetsFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val systemInsets = WindowInsetsCompat.toWindowInsetsCompat(insets)
            .getInsets(WindowInsetsCompat.Type.systemBars() + WindowInsetsCompat.Type.ime())
        // The combined mask gives the larger inset on each side, so a 48 px navigation bar and a
        // 300 px keyboard give a bottom padding of 300.
        setPadding(systemInsets.left, paddingTop, systemInsets.right, systemInsets.bottom)
        // The insets are returned unchanged, so they are not consumed here.
        return insets
    }
}
