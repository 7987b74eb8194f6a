package app.util

import android.net.Uri

/**
 * Encodes values for the query part of the app's own links.
 */
object UrlEncoder {
    /** Percent-encodes every character but the unreserved ones, so Uri.getQueryParameter gives it back. */
    fun encode(value: String): String = Uri.encode(value)
}
