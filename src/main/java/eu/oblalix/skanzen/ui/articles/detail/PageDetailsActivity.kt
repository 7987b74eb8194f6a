/*
 * Shows page details by hosting PageDetailsFragment, built from a PageDetailParams taken from the
 * launching intent's "params" extra. The window draws edge to edge, behind the system bars.
 */
package eu.oblalix.skanzen.ui.articles.detail

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import eu.oblalix.skanzen.R
import androidx.core.content.IntentCompat
import ui.pagedetail.PageDetailParams
import base.BaseActivity
import androidx.core.view.WindowCompat

class PageDetailsActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_page_details)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // On recreation the fragment manager restores the fragment itself, so replacing it again
        // would drop the restored state.
        if (savedInstanceState == null) {
            // The launching intent must carry this extra, or the !! throws.
            val param = IntentCompat.getParcelableExtra(intent, "params", PageDetailParams::class.java)!!
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, PageDetailsFragment.newInstance(param))
                .commit()
        }
    }
}
