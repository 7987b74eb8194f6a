package app.ui.compose

import android.annotation.SuppressLint
import androidx.core.util.PatternsCompat
import java.util.regex.Pattern

@SuppressLint("RestrictedApi")
private val webUrlPattern: Pattern = PatternsCompat.AUTOLINK_WEB_URL

fun findLinks(text: String): List<LinkInfos> {
    val matcher = webUrlPattern.matcher(text)
    val urls = mutableListOf<LinkInfos>()

    while (matcher.find()) {
        // Starts at group 1 rather than at the start of the match, so any text the pattern matches
        // before that group is left out.
        val start = matcher.start(1)
        val end = matcher.end()
        var matchedUrl = text.substring(start, end)
        if (!(matchedUrl.startsWith("http://")
            || matchedUrl.startsWith("https://")
            || matchedUrl.startsWith("rtsp://"))) {
            matchedUrl = "https://" + matchedUrl
        }
        urls += LinkInfos(
            url = matchedUrl,
            start = start,
            end = end
        )
    }
    return urls
}
