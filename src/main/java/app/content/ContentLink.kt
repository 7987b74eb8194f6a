package app.content

import android.net.Uri
import app.util.UrlEncoder
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R

sealed class ContentLink {
    data class Event(val id: Int, val identifier: String?) : ContentLink()
    data class ThematicTour(val id: Int) : ContentLink()
    data class News(val id: Int) : ContentLink()
    data class Page(val id: Int) : ContentLink()
    data class PointOfInterest(val id: Int) : ContentLink()
    data class ProgramItem(val id: Int) : ContentLink()
    data class ServicePointOfInterest(val id: Int) : ContentLink()

    companion object {
        fun fromUri(uri: Uri): ContentLink? {
            val parts = uri.pathSegments
            // At least the content, type and id segments are needed; later segments are ignored,
            // so /content/news/7/x still yields News(7).
            if (parts.size < 3)
                return null
            if (parts[0] != "content")
                return null

            val type = parts[1]
            // A non-numeric or out-of-range id such as "abc" makes the whole link null instead of
            // throwing.
            val id = parts[2].toIntOrNull() ?: return null
            return when (type) {
                "events" -> Event(id, uri.getQueryParameter("identifier"))
                "thematic-tours" -> ThematicTour(id)
                "program-items" -> ProgramItem(id)
                "news" -> News(id)
                "pages" -> Page(id)
                "service-point-of-interests" -> ServicePointOfInterest(id)
                "point-of-interests" -> PointOfInterest(id)
                else -> null
            }
        }
    }

    fun buildUrl(): String =
        buildString {
            // The domain is read from string resources through App.appInstance, which must already
            // be set.
            val websiteDomain = App.appInstance.getString(R.string.app_website_domain)
            append("https://$websiteDomain/content/")
            when (this@ContentLink) {
                is Event -> {
                    append("events/$id")
                    // A null or empty identifier leaves out the query, so Event(5, "") and
                    // Event(5, null) both give .../events/5.
                    if (identifier?.isNotEmpty() == true)
                        append("?identifier=${UrlEncoder.encode(identifier)}")
                }
                is News -> append("news/$id")
                is Page -> append("pages/$id")
                is PointOfInterest -> append("point-of-interests/$id")
                is ProgramItem -> append("program-items/$id")
                is ServicePointOfInterest -> append("service-point-of-interests/$id")
                is ThematicTour -> append("thematic-tours/$id")
            }
        }
}
