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
import eu.oblalix.skanzen.R

/**
 * Lambdas held in an object, so every use shares one instance.
 */
object ToursListComposableSingletons {
  /**
   * Decorative icons: the null contentDescription keeps them out of accessibility, and the tint
   * follows the surrounding content color.
   */
  val lambdaIcon2: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.tours_list_icon_2),
        contentDescription = null,
        tint = LocalContentColor.current)
  }

  val lambdaIcon1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.tours_list_icon_1),
        contentDescription = null,
        tint = LocalContentColor.current)
  }

  val lambdaIcon3: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.tours_list_icon_3),
        contentDescription = null,
        tint = LocalContentColor.current)
  }

  /**
   * Both placeholders use the same drawable, added first while loading and then on failure.
   */
  val lambdaImageComponent: @Composable ImagePluginComponent.() -> Unit = {
    add(PlaceholderPlugin.Loading(painterResource(R.drawable.image_placeholder)))
    add(PlaceholderPlugin.Failure(painterResource(R.drawable.image_placeholder)))
  }

  // Spacing below the last list item.
  val lambdaItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 24.dp))
  }
}
