/*
 * Holds the undo and redo icon contents for two buttons as composable lambdas created once and
 * shared.
 */
package app.tours.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import eu.oblalix.skanzen.R

object ToursFilterSingletons {
    /**
     * Undo icon, labelled with the back action text.
     */
    val firstButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(R.drawable.ic_undo_24dp),
            stringResource(R.string.action_back),
        )
    }

    /**
     * Redo icon, labelled with the next action text.
     */
    val secondButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(R.drawable.ic_redo_24dp),
            stringResource(R.string.action_next),
        )
    }
}
