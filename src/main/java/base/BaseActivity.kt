package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import eu.oblalix.skanzen.App

/**
 * Base of every screen of the app. A change of the app's language recreates the screens, so the
 * locale id sent to the server is read again as each one is created.
 */
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appInstance.updateCurrentLocaleId(this)
    }
}
