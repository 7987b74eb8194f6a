package eu.oblalix.skanzen.dashboard

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import eu.oblalix.skanzen.semanticsNodes
import eu.oblalix.skanzen.settleCompose

/** The clickable nodes under [view], in tree order. */
fun clickables(view: View): List<SemanticsNode> =
    semanticsNodes(view).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

fun click(node: SemanticsNode) {
    node.config[SemanticsActions.OnClick].action!!.invoke()
    settleCompose()
}
