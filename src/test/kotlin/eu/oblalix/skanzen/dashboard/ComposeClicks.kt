package eu.oblalix.skanzen.dashboard

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import eu.oblalix.skanzen.settleCompose

/** The Compose semantics nodes under [view], in tree order. */
private fun nodes(view: View): List<SemanticsNode> {
    val out = mutableListOf<SemanticsNode>()
    fun collect(node: SemanticsNode) {
        out += node
        node.children.forEach { collect(it) }
    }
    fun visit(v: View) {
        if (v is RootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
    }
    visit(view)
    return out
}

/** The clickable nodes under [view], in tree order. */
fun clickables(view: View): List<SemanticsNode> =
    nodes(view).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

fun click(node: SemanticsNode) {
    node.config[SemanticsActions.OnClick].action!!.invoke()
    settleCompose()
}

/** Clicks the nearest clickable node that holds the text [text]. */
fun clickText(view: View, text: String) {
    var node = nodes(view).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
    while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
    click(node)
}
