/*
 * Taps a Compose node by running its semantics click action, then lets Compose settle.
 */
package eu.oblalix.skanzen.dashboard

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import eu.oblalix.skanzen.settleCompose

fun click(node: SemanticsNode) {
    node.config[SemanticsActions.OnClick].action!!.invoke()
    settleCompose()
}
