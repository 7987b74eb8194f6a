/*
 * Holds a shared composable lambda that draws the close icon with no content description, tinted
 * with the current LocalContentColor.
 */
package app.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import eu.oblalix.skanzen.R

internal object NavigationScreenComposables {
	val closeIcon: @Composable () -> Unit = {
		Icon(painter = painterResource(R.drawable.close_24px),
		     contentDescription = null,
		     tint = LocalContentColor.current)
	}
}
