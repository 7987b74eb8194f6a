package eu.oblalix.skanzen.dashboard

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.settleCompose

private fun roots(view: View): List<RootForTest> =
    (if (view is RootForTest) listOf(view) else emptyList()) +
        (if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList())

/** The Compose semantics nodes under [view], in tree order. */
fun nodes(view: View): List<SemanticsNode> {
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    return roots(view).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
}

/**
 * awaitMain, with the Compose screens under [view] measured and laid out first each round: the
 * test's window draws no frames, and lazy lists compose their rows only when measured.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun awaitLaidOut(view: View, done: () -> Boolean) = awaitMain {
    roots(view).forEach { it.measureAndLayoutForTest() }
    done()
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
