package app.dashboard

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.placeholder.placeholder.PlaceholderPlugin

// Composable lambdas shared by the dashboard screen.
object DashboardComposables {
    /**
     * The drawable and the description are resources. The description lets accessibility
     * services announce the icon.
     */
    val icon: @Composable () -> Unit = {
        Icon(painterResource(2131230962), stringResource(2131886113))
    }

    // Adds the placeholder plugins to an image component.
    val imagePlaceholders: @Composable ImagePluginComponent.() -> Unit = {
        add(PlaceholderPlugin.Loading(painterResource(2131231046)))
        add(PlaceholderPlugin.Failure(painterResource(2131231046)))
    }

    // Adds the placeholder plugins to an image component.
    val otherImagePlaceholders: @Composable ImagePluginComponent.() -> Unit = {
        add(PlaceholderPlugin.Loading(painterResource(2131231046)))
        add(PlaceholderPlugin.Failure(painterResource(2131231046)))
    }
}
