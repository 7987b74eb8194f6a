/*
 * Holds weather data for a location, read from JSON with snake_case keys and Parcelable so it can
 * be passed between Android components. getIconResId turns the icon code into a drawable resource.
 */
package eu.oblalix.skanzen.api.entities

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import eu.oblalix.skanzen.R
import kotlinx.parcelize.Parcelize

/**
 * The information about the weather.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class WeatherInfo(
    @Json(name = "latitude")
    val latitude: Double,
    @Json(name = "longitude")
    val longitude: Double,
    @Json(name = "location")
    val location: String,
    @Json(name = "icon")
    val icon: String,
    @Json(name = "temperature_str")
    val temperatureStr: String,
    @Json(name = "weather_url")
    val weatherUrl: String? = null
) : Parcelable {

    /**
     * Several codes share one drawable: "02n" uses the 02d image, "03n", "04d" and "04n" use the
     * 03d image, and "10d" and "10n" use the 09d image. An unlisted code returns 0, which is not a
     * valid resource ID, so a caller has to check for it.
     */
    @DrawableRes
    fun getIconResId() = when (icon) {
        "01d" ->  R.drawable.weather_icon_01d
        "01n" ->  R.drawable.weather_icon_01n
        "02d" ->  R.drawable.weather_icon_02d
        "02n" ->  R.drawable.weather_icon_02d
        "03d" ->  R.drawable.weather_icon_03d
        "03n" ->  R.drawable.weather_icon_03d
        "04d" ->  R.drawable.weather_icon_03d
        "04n" ->  R.drawable.weather_icon_03d
        "09d" ->  R.drawable.weather_icon_09d
        "09n" ->  R.drawable.weather_icon_09d
        "10d" ->  R.drawable.weather_icon_09d
        "10n" ->  R.drawable.weather_icon_09d
        "11d" ->  R.drawable.weather_icon_11d
        "11n" ->  R.drawable.weather_icon_11d
        "13d" ->  R.drawable.weather_icon_13d
        "13n" ->  R.drawable.weather_icon_13d
        "50d" ->  R.drawable.weather_icon_50d
        "50n" ->  R.drawable.weather_icon_50d
        else -> 0
    }
}
