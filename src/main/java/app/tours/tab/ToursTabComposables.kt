package app.tours.tab

import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.placeholder.placeholder.PlaceholderPlugin
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

/** Composable lambdas of the tours tab screen. */
object ToursTabComposables {
  /** Adds two placeholder plugins that show the same drawable. */
  val imagePlaceholders: @Composable ImagePluginComponent.() -> Unit = {
    add(
      PlaceholderPlugin.Loading(painterResource(2131231046)),
    )
    add(
      PlaceholderPlugin.Failure(painterResource(2131231046)),
    )
  }
}
