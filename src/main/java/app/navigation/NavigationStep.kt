package app.navigation

import android.content.res.Resources
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.transit.TransitTripPlanLegStep
import eu.oblalix.skanzen.api.entities.transit.TransitTripPlanStop
import kotlin.math.roundToInt

/**
 * One step of a walking route: where it starts, which way to go and how far. The last step of a
 * route is the destination itself, with no direction and no distance.
 */
data class NavigationStep(
    val lat: Double,
    val lng: Double,
    val distance: Double,
    val relativeDirection: String?,
    val absoluteDirection: String?,
    val streetName: String?,
    val bogusName: Boolean,
    val isDestination: Boolean,
) {
    /** The icon on the step's map marker. */
    val iconResId: Int
        get() = if (isDestination) R.drawable.ic_nav_destination else R.drawable.ic_direction

    /** The rotation of the step's arrow in degrees clockwise from north, -1 without a direction. */
    val arrowRotation: Int
        get() = COMPASS.indexOf(absoluteDirection).let { if (isDestination || it < 0) -1 else it * 45 }

    /** The marker title: what to do at this step. */
    fun label(res: Resources): String =
        res.getString(if (isDestination) R.string.navscr_step_arrive else directionLabel())

    /** The step's row text: what to do, along which way (unless the planner made its name up) and how far. */
    fun getLongDirectionString(res: Resources): String {
        if (isDestination) {
            return res.getString(R.string.navscr_step_arrive)
        }
        val action = res.getString(directionLabel())
        val metres = distance.roundToInt()
        return if (bogusName || streetName.isNullOrEmpty()) {
            res.getString(R.string.navscr_step_tmpl, action, metres)
        } else {
            res.getString(R.string.navscr_step_street_tmpl, action, streetName, metres)
        }
    }

    private fun directionLabel(): Int = when (relativeDirection) {
        "DEPART" -> R.string.navscr_dir_depart
        "LEFT", "HARD_LEFT" -> R.string.navscr_dir_left
        "RIGHT", "HARD_RIGHT" -> R.string.navscr_dir_right
        "SLIGHTLY_LEFT" -> R.string.navscr_dir_slightly_left
        "SLIGHTLY_RIGHT" -> R.string.navscr_dir_slightly_right
        "UTURN_LEFT", "UTURN_RIGHT" -> R.string.navscr_dir_uturn
        else -> R.string.navscr_dir_continue
    }

    companion object {
        private val COMPASS = listOf("NORTH", "NORTHEAST", "EAST", "SOUTHEAST", "SOUTH", "SOUTHWEST", "WEST", "NORTHWEST")

        fun from(step: TransitTripPlanLegStep) = NavigationStep(
            step.lat, step.lon, step.distance, step.relativeDirection, step.absoluteDirection,
            step.streetName, step.bogusName, isDestination = false,
        )

        fun fromDestination(stop: TransitTripPlanStop) =
            NavigationStep(stop.lat, stop.lon, 0.0, null, null, null, bogusName = false, isDestination = true)
    }
}
