package app.dashboard

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.placeholder.placeholder.PlaceholderPlugin
import eu.oblalix.skanzen.R

// Composable lambdas shared by the dashboard screen.
object DashboardComposables {
    /**
     * The drawable and the description are resources. The description lets accessibility
     * services announce the icon.
     */
    val icon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.dashboard_icon), stringResource(R.string.dashboard_icon_description))
    }

    // Adds the placeholder plugins to an image component.
    val imagePlaceholders: @Composable ImagePluginComponent.() -> Unit = {
        add(PlaceholderPlugin.Loading(painterResource(R.drawable.image_placeholder)))
        add(PlaceholderPlugin.Failure(painterResource(R.drawable.image_placeholder)))
    }

    // Adds the placeholder plugins to an image component.
    val otherImagePlaceholders: @Composable ImagePluginComponent.() -> Unit = {
        add(PlaceholderPlugin.Loading(painterResource(R.drawable.image_placeholder)))
        add(PlaceholderPlugin.Failure(painterResource(R.drawable.image_placeholder)))
    }
}
