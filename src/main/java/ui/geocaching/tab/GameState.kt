/*
 * Closed set of screen states for the geocaching tab; only InProgress carries data: score, found
 * and total question counts, and the questions to show.
 */
package ui.geocaching.tab

import eu.oblalix.skanzen.api.entities.geocaching.GeocachingQuestion

sealed class GameState {
    data object Loading : GameState()
    data object Intro : GameState()
    data object MissingLocationPermission : GameState()
    data object MissingLocation : GameState()
    data object OutsideBounds : GameState()
    data class InProgress(
        val score: Int,
        val foundQuestions: Int,
        val totalQuestions: Int,
        val visibleQuestions: List<GeocachingQuestion>
    ) : GameState()
}
