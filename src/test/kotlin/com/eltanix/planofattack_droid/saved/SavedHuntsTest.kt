/*
 * Robolectric tests for the Saved tab and a saved hunt's detail screen. Trips and stores are
 * seeded straight into the database, the UI is driven to rename, reorder, remove or add stops or
 * to start the hunt, and each change is checked in the stored trip. The checks poll the repository
 * with waitUntil, because the screen writes in the background.
 */
package com.eltanix.planofattack_droid.saved

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.passSplash
import com.eltanix.planofattack_droid.screenTexts
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.MapServicesStub

/** Job 9: the Saved tab and a saved hunt's detail (rename, reorder, remove, add stops, start). */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class SavedHuntsTest {
    // Room resumes its callers on its own thread; queued on the test scheduler, the screens' coroutines
    // go back to the main thread (as on a device) before they navigate.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Before
    fun services() {
        MapServicesStub.start()
    }

    /**
     * Needs a freshly launched app, since it begins at the splash.
     */
    private fun openSaved(tripName: String) {
        rule.passSplash()
        rule.onNodeWithText("Saved").performClick()
        rule.waitFor(tripName)
        rule.onNodeWithText(tripName).performClick()
        rule.waitFor("Saved hunt")
    }

    @Test
    fun savedTabListsInProgressThenPausedThenSavedNewestFirst() {
        val now = System.currentTimeMillis()
        seedTrip("Older Plan", TripStatus.SAVED, emptyList(), createdDate = now - 90_000)
        seedTrip("Newer Plan", TripStatus.SAVED, emptyList(), createdDate = now - 10_000)
        seedTrip("Paused Loop", TripStatus.PAUSED, emptyList(), createdDate = now - 80_000, pausedAt = now - 5_000)
        seedTrip("Live Loop", TripStatus.IN_PROGRESS, emptyList(), createdDate = now - 99_000)
        seedTrip("Finished Loop", TripStatus.COMPLETED, emptyList(), completedDate = now)
        rule.passSplash()
        rule.onNodeWithText("Saved").performClick()
        rule.waitFor("Older Plan")
        val texts = rule.screenTexts()
        // Screen positions of the four names; they must already rise in the expected order.
        val order = listOf("Live Loop", "Paused Loop", "Newer Plan", "Older Plan").map { texts.indexOf(it) }
        assertEquals(texts.toString(), order.sorted(), order)
        // Completed trips are kept out of Saved and listed only under Past Hunts.
        assertFalse(texts.contains("Finished Loop"))
        rule.onNodeWithText("Past Hunts").performClick()
        rule.waitFor("Finished Loop")
        assertFalse(rule.showing("Live Loop") || rule.showing("Older Plan"))
    }

    @Test
    fun renameMoveAndRemoveStopsAreStored() {
        val general = seedStore("Dollar General", 39.9612, -82.9837)
        val kroger = seedStore("Kroger", 39.97656, -83.0188)
        val five = seedStore("Five Below", 39.9650, -82.9770)
        val trip = seedTrip("Errand Loop", TripStatus.SAVED, listOf(general, kroger, five))
        openSaved("Errand Loop")

        // The name is the only editable text field; no save button is pressed, so the change must
        // reach the database by itself.
        rule.onNode(hasSetTextAction()).performTextReplacement("Weekend Loop")
        rule.waitUntil(5_000) { db { app().repository.trip(trip.id) }?.name == "Weekend Loop" }

        // ↑ on the first row is disabled; on the second it swaps with the first.
        rule.onAllNodesWithText("↑")[0].performClick()
        rule.waitForIdle()
        // Still the seeded order, so the disabled ↑ changed nothing.
        assertEquals(listOf(general.id, kroger.id, five.id), db { app().repository.trip(trip.id) }!!.storeIdList)
        rule.onAllNodesWithText("↑")[1].performClick()
        rule.waitUntil(5_000) { db { app().repository.trip(trip.id) }!!.storeIdList == listOf(kroger.id, general.id, five.id) }
        rule.waitFor("1. Kroger")

        // The second ↓ is on general, now the second row: [kroger, general, five] becomes [kroger,
        // five, general].
        rule.onAllNodesWithText("↓")[1].performClick()
        rule.waitUntil(5_000) { db { app().repository.trip(trip.id) }!!.storeIdList == listOf(kroger.id, five.id, general.id) }

        // ✕ on the first row removes kroger, leaving [five, general].
        rule.onAllNodesWithText("✕")[0].performClick()
        rule.waitUntil(5_000) { db { app().repository.trip(trip.id) }!!.storeIdList == listOf(five.id, general.id) }
        rule.waitFor("1. Five Below")
        val stored = db { app().repository.trip(trip.id) }!!
        assertEquals("Weekend Loop", stored.name)
        // The stored duration must equal a fresh estimate for the remaining stops from the trip's
        // start point.
        val expected = db { app().routes.estimate(listOf(five, general), stored.startPoint) }.minutes
        assertEquals(expected, stored.estimatedDurationMinutes)
        assertFalse(rule.showing("Kroger"))
    }

    @Test
    fun addStopSearchesNearTheTripStartAndMergesThePicks() {
        // Indianapolis start: its Walmart Supercenter is in reach, Columbus' Neighborhood Market is not.
        val family = seedStore("Family Dollar", 39.7771, -86.1581)
        val trip = seedTrip("Indy Loop", TripStatus.SAVED, listOf(family), latitude = 39.7684, longitude = -86.1581)
        openSaved("Indy Loop")
        rule.onNodeWithText("Add Stop").performScrollTo().performClick()
        rule.waitFor("Search area")

        // No type chosen: the search fails inside and leaves no results to add.
        rule.onNodeWithText("Walmart").performScrollTo().performClick()
        rule.onNodeWithText("Search area").performScrollTo().performClick()
        rule.waitForIdle()
        assertFalse(rule.showing("Walmart Supercenter"))

        // The second tap turns the type back on, so this search returns results.
        rule.onNodeWithText("Walmart").performScrollTo().performClick()
        rule.onNodeWithText("Search area").performScrollTo().performClick()
        rule.waitFor("Walmart Supercenter")
        // The search is centred on the trip's start, not the default location.
        assertFalse(rule.showing("Walmart Neighborhood Market"))
        rule.onNodeWithText("Walmart Supercenter").performScrollTo().performClick()
        // The button counts the picked results.
        rule.onNodeWithText("Add 1 Stops").performScrollTo().performClick()

        rule.waitFor("Saved hunt")
        // The pick is merged into the existing list, giving two stops.
        rule.waitUntil(10_000) { db { app().repository.trip(trip.id) }!!.storeIdList.size == 2 }
        val stored = db { app().repository.trip(trip.id) }!!
        val names = db { app().repository.storesInOrder(stored.storeIdList) }.map { it.name }
        assertTrue(names.toString(), names.containsAll(listOf("Family Dollar", "Walmart Supercenter")))
        // Waits for the new stop's numbered row at whatever place the merge put it.
        rule.waitFor("${names.indexOf("Walmart Supercenter") + 1}. Walmart Supercenter")
    }

    @Test
    fun startHuntOpensTheLiveHuntInProgress() {
        val general = seedStore("Dollar General", 39.9612, -82.9837)
        val kroger = seedStore("Kroger", 39.97656, -83.0188)
        val old = seedTrip("Old Loop", TripStatus.IN_PROGRESS, listOf(kroger))
        // The index starts at 1 to show that starting resets it.
        val trip = seedTrip("Morning Loop", TripStatus.SAVED, listOf(general, kroger)).copy(currentStopIndex = 1)
        db { app().repository.upsertTrip(trip) }
        openSaved("Morning Loop")
        rule.onNodeWithText("Start Hunt").performScrollTo().performClick()

        rule.waitUntil(10_000) { db { app().repository.trip(trip.id) }!!.status == TripStatus.IN_PROGRESS }
        val started = db { app().repository.trip(trip.id) }!!
        assertEquals(0, started.currentStopIndex)
        assertTrue(started.huntStartedAt != null)
        // Starting this hunt closes the one already in progress.
        assertEquals(TripStatus.COMPLETED, db { app().repository.trip(old.id) }!!.status)
        // The detail screen is gone and the live hunt shows its first stop.
        rule.waitUntil(10_000) { !rule.showing("Saved hunt") && rule.showing("Dollar General") }
    }
}
