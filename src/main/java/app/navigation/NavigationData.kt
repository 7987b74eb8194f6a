package app.navigation

import app.model.EncodedPolyline

/**
 * Holds the routing information for map rendering.
 */
data class NavigationData(
	val isPlannedFromEntrance: Boolean,
	val distance: Int,
	val duration: Int,
	val steps: List<NavigationStep>,
	val polylines: List<EncodedPolyline>,
	)
