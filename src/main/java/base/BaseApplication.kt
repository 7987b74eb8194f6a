package base

import android.app.Application

/**
 * The app's Application base; App adds the start-up work.
 */
open class BaseApplication : Application()
