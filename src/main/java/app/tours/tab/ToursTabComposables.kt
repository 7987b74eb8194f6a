package app.tours.tab

import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.placeholder.placeholder.PlaceholderPlugin
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import eu.oblalix.skanzen.R

/** Composable lambdas of the tours tab screen. */
object ToursTabComposables {
  /** Adds two placeholder plugins that show the same drawable. */
  val lambda: @Composable ImagePluginComponent.() -> Unit = {
    add(
      PlaceholderPlugin.Loading(painterResource(R.drawable.image_placeholder)),
    )
    add(
      PlaceholderPlugin.Failure(painterResource(R.drawable.image_placeholder)),
    )
  }
}
