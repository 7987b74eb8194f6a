/*
 * Holds fixed composable lambdas for three toolbars. The actions slots and the third toolbar's
 * extra slot draw nothing. Every navigation icon draws the back drawable tinted with the
 * surrounding content color. As object properties, each lambda is created once and the same
 * instance is handed out on every recomposition.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import eu.oblalix.skanzen.R

object FadingToolbarSingletons {
    /**
     * The empty body fills the actions slot with no content.
     */
    val firstToolbarActions: @Composable RowScope.() -> Unit = {
    }

    val secondToolbarActions: @Composable RowScope.() -> Unit = {
    }

    val thirdToolbarActions: @Composable RowScope.() -> Unit = {
    }

    val thirdToolbarEmptySlot: @Composable () -> Unit = {
    }

    /**
     * A null contentDescription leaves this icon without an accessibility label.
     */
    val firstToolbarNavigationIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_back), contentDescription = null, tint = LocalContentColor.current)
    }

    val secondToolbarNavigationIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_back), contentDescription = null, tint = LocalContentColor.current)
    }

    val thirdToolbarNavigationIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_back), contentDescription = null, tint = LocalContentColor.current)
    }
}
