package news

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.placeholder.placeholder.PlaceholderPlugin
import eu.oblalix.skanzen.R

object NewsListScreenSingletons {
    // The list's last item: room for the navigation bar plus a 24dp gap.
    val listFooter: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 24.dp))
    }

    // The same drawable stands in while an image loads and when it fails.
    val imagePlaceholders: @Composable ImagePluginComponent.() -> Unit = {
        add(PlaceholderPlugin.Loading(painterResource(R.drawable.ic_ox_noisy)))
        add(PlaceholderPlugin.Failure(painterResource(R.drawable.ic_ox_noisy)))
    }
}
