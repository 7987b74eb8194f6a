package app.dashboard

import a6.f_2
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import d6.a_2

// Composable lambdas shared by the dashboard screen.
object DashboardComposables {
    /**
     * The drawable and the description are resource IDs. The description lets accessibility
     * services announce the icon.
     */
    val icon: @Composable () -> Unit = {
        Icon(painterResource(2131230962), stringResource(2131886113))
    }

    // Adds the placeholder plugins to an image component.
    val imagePlaceholders: @Composable f_2.() -> Unit = {
        c(a_2.b_2(painterResource(2131231046)))
        c(a_2.a_3(painterResource(2131231046)))
    }

    // Adds the placeholder plugins to an image component.
    val otherImagePlaceholders: @Composable f_2.() -> Unit = {
        c(a_2.b_2(painterResource(2131231046)))
        c(a_2.a_3(painterResource(2131231046)))
    }
}
