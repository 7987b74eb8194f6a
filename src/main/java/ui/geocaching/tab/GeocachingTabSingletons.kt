/*
 * Shared composable lambdas for the geocaching tab: a bold label for the later action, plus check
 * and close icons whose content descriptions come from string resources.
 */
package ui.geocaching.tab

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import eu.oblalix.skanzen.R

/**
 * Kept as object properties, so every caller shares one lambda instance per property.
 */
internal object GeocachingTabSingletons {
    /**
     * A RowScope receiver lets it fill a button's content slot; size is fixed at 17sp with zero
     * letter spacing.
     */
    val laterButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            stringResource(R.string.question_later),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp
        )
    }

    val foundIcon: @Composable () -> Unit = @Composable {
        Icon(
            painterResource(R.drawable.ic_check),
            contentDescription = stringResource(R.string.question_found)
        )
    }

    val laterIcon: @Composable () -> Unit = @Composable {
        Icon(
            painterResource(R.drawable.ic_close),
            contentDescription = stringResource(R.string.question_later)
        )
    }
}
