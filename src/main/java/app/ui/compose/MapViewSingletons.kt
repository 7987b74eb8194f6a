/*
 * Holds the icon-only contents of three map view buttons as composable lambdas. Because they live
 * in one object, each button gets the same lambda instance every time it is used.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import eu.oblalix.skanzen.R

/**
 * Icon contents of the map view's buttons.
 */
internal object MapViewSingletons {
    /**
     * Each icon has a null content description, so it carries no text of its own.
     */
    val backButtonContent: @Composable RowScope.() -> Unit = {
        Icon(painterResource(R.drawable.ic_arrow_back_24), contentDescription = null)
    }
    val listButtonContent: @Composable RowScope.() -> Unit = {
        Icon(painterResource(R.drawable.ic_format_list_bulleted_24), contentDescription = null)
    }
    val filterButtonContent: @Composable RowScope.() -> Unit = {
        Icon(painterResource(R.drawable.ic_filter_alt_24), contentDescription = null)
    }
}
