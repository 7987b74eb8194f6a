package eu.oblalix.skanzen.pages

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import eu.oblalix.skanzen.settleCompose
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import ui.pagedetail.PageDetailParams

/** Starts the page screen as the app does: PageDetailsActivity with its "params" extra. */
fun openPage(params: PageDetailParams): PageDetailsActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), PageDetailsActivity::class.java)
        .putExtra("params", params)
    return Robolectric.buildActivity(PageDetailsActivity::class.java, intent).setup().get()
}

/** Taps the clickable Compose element around one that shows [label] as its text or description. */
fun tap(view: View, label: String) {
    fun shows(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    fun roots(v: View): List<SemanticsNode> =
        (if (v is RootForTest) listOf(v.semanticsOwner.unmergedRootSemanticsNode) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())
    val clickable = roots(view).flatMap { all(it) }.filter { shows(it) }.firstNotNullOfOrNull { shown ->
        generateSequence(shown) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
    } ?: throw AssertionError("nothing clickable shows $label")
    clickable.config[SemanticsActions.OnClick].action!!.invoke()
    settleCompose()
}
