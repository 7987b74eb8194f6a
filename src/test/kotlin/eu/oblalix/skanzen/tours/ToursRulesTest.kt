/*
 * Exercises the tours list and filter view models directly against the replacement server, with no
 * screen. Duration, tags and POI go to the server and need a fresh load, while the text filter
 * acts on the loaded tours at once. The filter test walks the duration steps to "no limit" and
 * reads back the tag selection.
 */
package eu.oblalix.skanzen.tours

import androidx.lifecycle.SavedStateHandle
import app.model.Timestamp
import app.tours.filter.ToursFilterViewModel
import app.tours.list.ToursListViewModel
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the tours list and its filter dialog, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ToursRulesTest {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    @Test
    fun listFiltersByDurationTagsAndPoiOnTheServerAndByTextLocally() {
        startServer()
        // With a null POI, the list holds all four tours.
        val list = ToursListViewModel(null, SavedStateHandle())
        awaitMain { list.loadingState.isLoaded }
        assertEquals(4, list.tours.size)
        // Text matching ignores case, so "CELLARS" finds only tour 203; a blank filter shows all
        // four again.
        list.onTextFilterChanged("CELLARS")
        assertEquals(listOf(203), list.tours.map { it.id })
        list.onTextFilterChanged(" ")
        assertEquals(4, list.tours.size)

        // setFilter triggers a new load, so the test waits again; tag 3 with a 45 minute limit
        // leaves only tour 204.
        list.setFilter(listOf(3), Timestamp.parse("00:45:00"))
        awaitMain { list.loadingState.isLoaded }
        assertEquals(listOf(204), list.tours.map { it.id })

        val atPoi = ToursListViewModel(POI(id = 5), SavedStateHandle())
        awaitMain { atPoi.loadingState.isLoaded }
        assertEquals(listOf(202), atPoi.tours.map { it.id })
    }

    @Test
    fun filterDialogStepsThroughDurationsToNoLimitAndReturnsCheckedTags() {
        startServer()
        // Starts with tag 4 and 45 minutes already selected.
        val filters = ToursFilterViewModel(listOf(4), "00:45:00", SavedStateHandle())
        awaitMain { filters.loadingState.isLoaded }
        assertEquals(listOf(4), filters.getSelectedTagIds())
        assertEquals("00:45:00", filters.currentDuration!!.format())
        // 30 minutes is the first step, so after one step back there is no previous step.
        filters.selectPrevious()
        assertEquals("00:30:00", filters.currentDuration!!.format())
        assertFalse(filters.hasPrevious)
        // Four steps up from 30 minutes go past the last duration into "no limit" (null), which
        // has no next step.
        repeat(4) { filters.selectNext() }
        assertEquals(null, filters.currentDuration)
        assertFalse(filters.hasNext)
        filters.tags.forEach { it.checked = false }
        // With no tag checked, the selection is null rather than an empty list.
        assertEquals(null, filters.getSelectedTagIds())
    }
}
