package ui.pagedetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.placeholder.placeholder.PlaceholderPlugin
import eu.oblalix.skanzen.R

// Shared composable lambdas of the page details screen, created once and reused.
object PageDetailComposables {

    /**
     * One instance per lambda is built when the object is first touched. Passing the same
     * reference on every composition lets the receiving call see an unchanged argument.
     */
    val reserveIcon: @Composable () -> Unit = {
        // A null contentDescription keeps the heart out of accessibility announcements. The
        // tint is read from LocalContentColor, so the icon follows the color of the content
        // around it.
        Icon(painterResource(R.drawable.heartfilled), null, tint = LocalContentColor.current)
    }

    // Nothing is drawn, so the row slot gets no child.
    val noToolbarActions: @Composable RowScope.() -> Unit = {}

    // Unlike the heart icon, this icon carries a string resource as its description, so
    // screen readers announce it.
    val switchToPrimaryLangIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.localedrop), stringResource(R.string.switch_to_primary_lang))
    }

    // This icon is described by the pageLang_0 string, so accessibility services read that label.
    val pageLangIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.globelabel), stringResource(R.string.pageLang_0))
    }

    // The text gets 8 dp of padding on every side. This text and the ones in
    // pageVariant2Item and pageVariant0Item differ only in the pageVariant
    // string, so a spacing change belongs in all three.
    val pageVariant1Item: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pageVariant_1), Modifier.padding(8.dp))
    }

    // Same layout as pageVariant1Item, showing pageVariant_2.
    val pageVariant2Item: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pageVariant_2), Modifier.padding(8.dp))
    }

    // Same layout as pageVariant1Item, showing pageVariant_0.
    val pageVariant0Item: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pageVariant_0), Modifier.padding(8.dp))
    }

    // The loading and the failure placeholder come from the same drawable, so both look
    // identical. They are added in this order on every run.
    val headerImagePlaceholders: @Composable ImagePluginComponent.() -> Unit = { addPlaceholders() }

    val lambdaImageComponent2: @Composable ImagePluginComponent.() -> Unit = { addPlaceholders() }

    val linkImagePlaceholders: @Composable ImagePluginComponent.() -> Unit = { addPlaceholders() }

    val listLinkImagePlaceholders: @Composable ImagePluginComponent.() -> Unit = { addPlaceholders() }

    val lambdaImageComponent5: @Composable ImagePluginComponent.() -> Unit = { addPlaceholders() }

    val linkListImagePlaceholders: @Composable ImagePluginComponent.() -> Unit = { addPlaceholders() }

    val galleryImagePlaceholders: @Composable ImagePluginComponent.() -> Unit = { addPlaceholders() }

    val lambdaImageComponent8: @Composable ImagePluginComponent.() -> Unit = { addPlaceholders() }

    // The placeholder while loading first, then the one shown when loading fails.
    @Composable
    private fun ImagePluginComponent.addPlaceholders() {
        add(PlaceholderPlugin.Loading(painterResource(R.drawable.image_placeholder)))
        add(PlaceholderPlugin.Failure(painterResource(R.drawable.image_placeholder)))
    }
}
