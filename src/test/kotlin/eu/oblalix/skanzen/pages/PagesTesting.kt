package eu.oblalix.skanzen.pages

import android.content.Intent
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
