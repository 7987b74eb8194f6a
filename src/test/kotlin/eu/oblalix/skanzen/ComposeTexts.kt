package eu.oblalix.skanzen

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.runtime.snapshots.Snapshot
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Lets Compose catch up under Robolectric's paused main looper: recomposition waits for a
 * Choreographer frame, which plain idle() does not reach; advance the fake clock instead.
 */
fun settleCompose() {
    Snapshot.sendApplyNotifications()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}

/** All Text strings in the Compose semantics trees under [view]. */
fun composeTexts(view: View): List<String> {
    val out = mutableListOf<String>()
    fun collect(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { collect(it) }
    }
    fun visit(v: View) {
        if (v is RootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
    }
    visit(view)
    return out
}
