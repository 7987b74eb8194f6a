/*
 * Holds the tours list screen's fixed composable lambdas as object properties. Each use therefore
 * gets the same lambda instance rather than a new one on every recomposition. The icons and image
 * placeholders load their drawables by raw resource id.
 */
package app.tours.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.placeholder.placeholder.PlaceholderPlugin

object ToursListComposableSingletons {
  /**
   * Tinted with LocalContentColor, so the icon takes the color of the content around it. The null
   * contentDescription keeps it out of accessibility announcements.
   */
  val lambdaIcon2: @Composable () -> Unit = {
    Icon(
        painter = painterResource(2131230942),
        contentDescription = null,
        tint = LocalContentColor.current)
  }

  /**
   * Same tinting and accessibility handling as lambdaIcon2, but with a different drawable.
   */
  val lambdaIcon1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(2131230912),
        contentDescription = null,
        tint = LocalContentColor.current)
  }

  /**
   * A third icon that also follows the surrounding content color.
   */
  val lambdaIcon3: @Composable () -> Unit = {
    Icon(
        painter = painterResource(2131230915),
        contentDescription = null,
        tint = LocalContentColor.current)
  }

  /**
   * Both placeholders use the same drawable, added first while loading and then on failure.
   */
  val imagePlaceholders: @Composable ImagePluginComponent.() -> Unit = {
    add(PlaceholderPlugin.Loading(painterResource(2131231046)))
    add(PlaceholderPlugin.Failure(painterResource(2131231046)))
  }

  // Spacing below the last list item.
  val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 24.dp))
  }
}
