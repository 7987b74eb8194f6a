package theme

import androidx.compose.material.lightColors
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.material.MaterialTheme as Material2Theme
import androidx.compose.material3.MaterialTheme as Material3Theme

// The app's colours, the same as the view theme's (res/values/colors.xml). White text reads on
// the primary, accent and button colours; the *Background colours are light.
val PrimaryColor = Color(0xFF5D4037)
val PrimaryButtonColor = Color(0xFF5D4037)
val AccentColor = Color(0xFF2E7D32)
val AccentPressedColor = Color(0xFF1B5E20)
val LinkColor = Color(0xFF1565C0)
val LinkPressedColor = Color(0xFF0D47A1)
val SeparatorColor = Color(0xFFBCAAA4)
val DividerColor = Color(0xFFD7CCC8)
val ErrorColor = Color(0xFFC62828)
val ErrorBackgroundColor = Color(0xFFFFEBEE)
val RetryButtonContainerColor = Color(0xFFC62828)
val RetryButtonContentColor = Color.White
val HintBackgroundColor = Color(0xFFFFF8E1)
val WarningBackgroundColor = Color(0xFFFFE0B2)
val StepIconBackground = Color(0xFF2E7D32)

/**
 * The screens mix Material 2 and Material 3 components, so both themes get the app's colours.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    Material2Theme(
        colors = lightColors(
            primary = PrimaryColor,
            primaryVariant = Color(0xFF3E2723),
            secondary = AccentColor,
            error = ErrorColor
        )
    ) {
        Material3Theme(
            colorScheme = lightColorScheme(
                primary = PrimaryColor,
                secondary = AccentColor,
                error = ErrorColor,
                errorContainer = ErrorBackgroundColor
            ),
            content = content
        )
    }
}
