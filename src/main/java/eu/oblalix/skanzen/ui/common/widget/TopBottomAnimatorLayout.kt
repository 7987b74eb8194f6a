package eu.oblalix.skanzen.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A vertical layout whose first child is its top part and last child its bottom part. Leaving, the
 * top part slides up and the bottom part slides down while both fade; a back gesture moves them
 * part of the way by its progress.
 */
class TopBottomAnimatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    private val topPart: View? get() = if (childCount > 0) getChildAt(0) else null

    private val bottomPart: View? get() = if (childCount > 1) getChildAt(childCount - 1) else null

    fun animateOut() {
        topPart?.run { animate().translationY(-height.toFloat()).alpha(0f).duration = DURATION }
        bottomPart?.run { animate().translationY(height.toFloat()).alpha(0f).duration = DURATION }
    }

    // 0 shows both parts in place, 1 moves them fully out
    fun setBackProgress(progress: Float) {
        topPart?.run {
            translationY = -height * progress
            alpha = 1f - progress
        }
        bottomPart?.run {
            translationY = height * progress
            alpha = 1f - progress
        }
    }

    fun resetBackProgress() {
        topPart?.run { animate().translationY(0f).alpha(1f).duration = DURATION }
        bottomPart?.run { animate().translationY(0f).alpha(1f).duration = DURATION }
    }

    private companion object {
        const val DURATION = 300L
    }
}
