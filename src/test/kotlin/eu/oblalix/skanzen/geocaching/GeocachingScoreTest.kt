/*
 * Starts a new game, opens GeocachingScoreActivity and checks that the QR code on screen encodes
 * the session token and an empty score. The view model is taken from the fragment in
 * static_fragment_container. Its bitmap is decoded with ZXing and compared with text built from
 * the token.
 */
package eu.oblalix.skanzen.geocaching

import android.graphics.Bitmap
import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.places.SessionManager
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.call
import eu.oblalix.skanzen.awaitLaidOut
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.semanticsNodes
import eu.oblalix.skanzen.ui.geocaching.score.GeocachingScoreActivity
import kotlinx.coroutines.rx3.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import ui.geocaching.score.GeocachingScoreViewModel

@RunWith(RobolectricTestRunner::class)
class GeocachingScoreTest {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    @Test
    fun scoreScreenShowsTheGamesQrCode() {
        ShadowChoreographer.setPaused(true)
        newGame()
        val activity = Robolectric.buildActivity(GeocachingScoreActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.static_fragment_container)!!
        val viewModel = ViewModelProvider(fragment)[GeocachingScoreViewModel::class]
        val root = activity.findViewById<View>(android.R.id.content)
        val app = RuntimeEnvironment.getApplication()
        awaitMain { app.getString(R.string.geocaching_score_text) in composeTexts(root) }
        // the code itself is on screen: the image without a description is laid out with a height
        awaitLaidOut(root) {
            semanticsNodes(root).any {
                it.config.getOrNull(SemanticsProperties.Role) == Role.Image &&
                    it.config.getOrNull(SemanticsProperties.ContentDescription) == null && it.size.height > 0
            }
        }

        // Once the image is laid out, the view model already holds the bitmap.
        val bitmap = viewModel.bitmap!!
        // getToken's result is awaited through call, off the main thread, while the main looper is
        // idled, since the session answers there.
        val token = call { SessionManager.getInstance().getToken().await() }
        // A new game has 0 points and 0 of 4 found.
        assertEquals("geocaching game=$token points=0 found=0/4", decode(bitmap))
        assertTrue(app.getString(R.string.ok) in composeTexts(root))
    }

    private fun decode(bitmap: Bitmap): String {
        // getPixels fills one ARGB int per pixel, row by row, with the stride equal to the width,
        // the layout RGBLuminanceSource expects.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // HybridBinarizer turns the luminance into black and white, and QRCodeReader throws if it
        // finds no code.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
