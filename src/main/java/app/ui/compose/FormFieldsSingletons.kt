/*
 * Creates each composable lambda once as an object property. Two private previews wrap
 * formErrorBox and formErrorText, called with placeholder text, in a Surface. The public row
 * content draws the localized next label at 17 sp, semibold, with zero letter spacing.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import eu.oblalix.skanzen.R

object FormFieldsSingletons {
    /**
     * The trailing empty lambda is the last argument to formErrorBox.
     */
    private val errorBoxPreviewContent: @Composable () -> Unit = {
        formErrorBox("Lorem ipsum dolor sit amet.") {}
    }

    // Sample error box on a surface
    private val errorBoxPreview: @Composable () -> Unit = {
        Surface(content = errorBoxPreviewContent)
    }

    private val errorTextPreviewContent: @Composable () -> Unit = {
        formErrorText("Lorem ipsum dolor sit amet.")
    }

    // Sample error text on a surface
    private val errorTextPreview: @Composable () -> Unit = {
        Surface(content = errorTextPreviewContent)
    }

    /**
     * The RowScope receiver lets this lambda go wherever Row-scoped content is expected.
     */
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.next), fontSize = 17.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp)
    }
}
