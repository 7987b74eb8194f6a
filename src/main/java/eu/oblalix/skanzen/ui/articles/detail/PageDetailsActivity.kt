package eu.oblalix.skanzen.ui.articles.detail

import android.os.Bundle
import c.enableEdgeToEdge
import eu.oblalix.skanzen.R
import app.callbacks.IntentCompat
import ui.pagedetail.PageDetailParams
import w6.BaseActivity
import app.view.iter.WindowCompat

class PageDetailsActivity : BaseActivity() {

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_page_details)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            // The !! fails immediately when the intent carries no usable "params" extra.
            val param = IntentCompat.b(intent, "params", PageDetailParams::class.java)!!
            supportFragmentManager
                .beginTransaction()
                .n(R.id.container, PageDetailsFragment.newInstance(param))
                .g()
        }
    }
}
