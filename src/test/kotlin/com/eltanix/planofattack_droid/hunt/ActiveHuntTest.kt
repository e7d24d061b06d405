/*
 * Drives the live hunt screen through MainActivity on a seeded trip of three stores, then reads
 * the Room database to check what each action wrote. Before every test, seed() starts
 * MapServicesStub and saves the stores and an in-progress trip whose hunt started 30 minutes
 * earlier. Each test opens that trip from the Saved tab. It then taps through arriving, logging
 * counts, passing, stepping back, pausing, minimizing, ending, adding a pit stop or jumping ahead.
 * Because the writes finish on other threads, the checks poll screen text or database state with
 * waitUntil instead of asserting at once.
 */
package com.eltanix.planofattack_droid.hunt

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.StoreRating
import com.eltanix.planofattack_droid.model.TimeFormatting
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.passSplash
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.MapServicesStub

/** Job 7: the live hunt on a trip of three stores, opened from the Saved tab as a user does. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ActiveHuntTest {
    // Room resumes its callers on its own thread; on the test scheduler the hunt's coroutines go
    // back to the main thread (as on a device) before they close the screen.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * A getter, so every helper resolves the repository of the current application.
     */
    private val repo get() = PlanOfAttackApp.instance.repository
    /**
     * Runs a suspend repository call to completion on the test thread, for seeding and for reading
     * results back.
     */
    private fun <T> db(work: suspend () -> T): T = runBlocking { work() }
    private lateinit var stores: List<StoreEntity>
    private lateinit var trip: TripEntity

    @Before
    fun seed() {
        MapServicesStub.start()
        // The first store starts with 4 buys and the third with 1 TH, so the asserts can see
        // logged counts added on top of existing totals.
        stores = listOf(
            StoreEntity(name = "Dollar General", address = "845 E Broad St", latitude = 39.9612, longitude = -82.9837, buysCount = 4),
            StoreEntity(name = "Kroger", address = "1350 Grandview Ave", latitude = 39.97656, longitude = -83.0188),
            StoreEntity(name = "Five Below", address = "950 E Long St", latitude = 39.9650, longitude = -82.9770, treasureHuntCount = 1),
        )
        // The stops are the three stores in list order, stored as comma-joined ids. Starting the
        // hunt 30 minutes back gives the finish test a known lower bound on the actual duration.
        trip = TripEntity(
            name = "Hunt Loop", statusRaw = TripStatus.IN_PROGRESS.raw, startingLatitude = 39.9612, startingLongitude = -82.9988,
            estimatedDurationMinutes = 90, orderedStoreIDs = stores.joinToString(",") { it.id },
            huntStartedAt = System.currentTimeMillis() - 30 * 60_000L,
        )
        // The stores are saved before the trip that lists them.
        db { stores.forEach { repo.upsertStore(it) }; repo.upsertTrip(trip) }
    }

    /**
     * True when at least one node shows the text, so repeated labels do not make it fail.
     */
    private fun showing(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { showing(text) }
    // Scrolling waits on the effect dispatcher, which only runs when the test idles, so taps on the
    // hunt's scrolled columns go through the node's own click action.
    private fun tap(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Each call reads the database again, so waitUntil can poll these helpers.
     */
    private fun stored() = db { repo.trip(trip.id) }
    private fun store(i: Int) = db { repo.store(stores[i].id) }!!
    private fun visits() = db { repo.visitsForTrip(trip.id) }

    /**
     * Opens the hunt the way a user does and waits for the NEXT STOP header before any test taps a
     * hunt control.
     */
    private fun openHunt() {
        rule.passSplash()
        rule.onNodeWithText("Saved").performClick()
        waitFor("Hunt Loop")
        rule.onNodeWithText("Hunt Loop").performClick()
        waitFor("NEXT STOP")
    }

    /** The + of a counter row: the second clickable after its label (the first is −). */
    private fun plus(label: String, times: Int = 1) {
        // The unmerged tree keeps the label and its sibling buttons as separate nodes.
        val labelNode = rule.onNodeWithText(label, useUnmergedTree = true).fetchSemanticsNode()
        val siblings = labelNode.parent!!.children
        // Keeps the label and the nodes after it, so buttons of earlier rows are not counted;
        // index 1 among the clickables there is the +.
        val after = siblings.drop(siblings.indexOfFirst { it.id == labelNode.id })
        val id = after.filter { SemanticsActions.OnClick in it.config }[1].id
        // Matches by semantics id because the button has no text of its own; when times is 0,
        // nothing is clicked.
        repeat(times) { rule.onNode(SemanticsMatcher("node $id") { it.id == id }, useUnmergedTree = true).performClick() }
    }

    private fun arriveAndLog(buys: Int = 0, th: Int = 0, sth: Int = 0) {
        // Arriving reveals the counters; waiting for BUYS ensures they exist before plus looks up
        // their rows.
        tap("Arrived")
        waitFor("BUYS")
        plus("BUYS", buys); plus("TH", th); plus("STH", sth)
    }

    @Test
    fun logNextPassAndFinishStoresVisitsTotalsAndSummary() {
        openHunt()
        // Stop 1 is the first seeded store, in trip order.
        assertTrue(showing("Dollar General") && showing("Stop 1 of 3"))
        arriveAndLog(buys = 2, th = 1)
        rule.onNodeWithText("Honey Hole").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Fresh case on aisle 4")
        tap("Next Stop")
        waitFor("Stop 2 of 3")
        assertTrue(showing("Kroger"))
        tap("Next / Pass")
        waitFor("Stop 3 of 3")
        assertTrue(showing("Pass & Finish"))
        arriveAndLog(sth = 1)
        tap("Finish Hunt")
        waitFor("HUNT COMPLETE")
        // The summary counts only stores with a visit: the passed second stop adds nothing, which
        // gives 2 stores, 2 buys, 1 TH and 1 STH.
        assertTrue(showing("2 stores · 2 buys · 1 TH · 1 STH"))

        val done = stored()!!
        assertEquals(TripStatus.COMPLETED, done.status)
        assertEquals(listOf(2, 2, 1, 1), listOf(done.storesHit, done.totalBuysFound, done.totalTHFound, done.totalSTHFound))
        // The hunt started 30 minutes before seeding, so the finish lands at 30 minutes or a
        // little more. The message prints the value if it falls outside 30..40.
        assertTrue(done.actualDurationMinutes.toString(), done.actualDurationMinutes in 30..40)
        assertTrue(showing(TimeFormatting.duration(done.actualDurationMinutes)))
        val logged = visits().sortedBy { it.date }
        // Sorted by time, the visits belong to stop 1 and stop 3; the passed stop has none.
        assertEquals(listOf(stores[0].id, stores[2].id), logged.map { it.storeId })
        assertEquals("Fresh case on aisle 4", logged[0].notes)
        assertEquals(StoreRating.HONEY_HOLE, logged[0].rating)
        // Store totals add the logged counts to the seeded ones: the first store has 4 + 2 = 6
        // buys and 0 + 1 TH, and the third keeps its 1 TH and gains 1 STH.
        assertEquals(listOf(6, 1, 0), store(0).let { listOf(it.buysCount, it.treasureHuntCount, it.superTreasureHuntCount) })
        assertEquals(StoreRating.HONEY_HOLE, store(0).rating)
        assertEquals(listOf(0, 1, 1), store(2).let { listOf(it.buysCount, it.treasureHuntCount, it.superTreasureHuntCount) })
        // The passed store keeps its zero buys.
        assertEquals(0, store(1).buysCount)
    }

    @Test
    fun stepBackUndoesThePreviousStopsVisitAndReopensItsLog() {
        openHunt()
        arriveAndLog(buys = 3)
        tap("Next Stop")
        waitFor("Stop 2 of 3")
        // Waits for the first stop's visit to be saved, with 4 seeded plus 3 logged giving 7 buys,
        // so Step Back has something to undo.
        rule.waitUntil(5_000) { store(0).buysCount == 7 && visits().size == 1 }
        // Step Back deletes that visit, returns the store to 4 buys and reopens stop 1's log with
        // the index saved as 0.
        tap("Step Back")
        rule.waitUntil(5_000) { visits().isEmpty() && store(0).buysCount == 4 }
        waitFor("BUYS")
        assertTrue(showing("Dollar General") && showing("Stop 1 of 3"))
        rule.waitUntil(5_000) { stored()!!.currentStopIndex == 0 }
        // Logged again and finished, the stop counts once in the totals.
        plus("BUYS", 1)
        tap("Next Stop")
        waitFor("Stop 2 of 3")
        tap("Next / Pass")
        waitFor("Pass & Finish")
        tap("Pass & Finish")
        waitFor("HUNT COMPLETE")
        assertTrue(showing("1 stores · 1 buys · 0 TH · 0 STH"))
    }

    @Test
    fun pauseListsThePausedHuntUnderSavedAndReopeningResumesIt() {
        openHunt()
        rule.onNodeWithText("Pause").performClick()
        waitFor("SAVED HUNTS")
        // The status changes after the screen is back on Saved, so this polls the database instead
        // of asserting at once.
        rule.waitUntil(5_000) { stored()!!.status == TripStatus.PAUSED }
        assertTrue(stored()!!.pausedAt != null && showing("PAUSED"))
        // The remaining duration equals the seeded 90-minute estimate.
        assertEquals(90, stored()!!.remainingDurationMinutes)
        rule.onNodeWithText("Hunt Loop").performClick()
        waitFor("NEXT STOP")
        // Reopening a paused trip sets it back to IN_PROGRESS.
        rule.waitUntil(5_000) { stored()!!.status == TripStatus.IN_PROGRESS }
    }

    @Test
    fun minimizeShowsTheHuntPillOnPlanAndThePillResumes() {
        openHunt()
        rule.onNodeWithContentDescription("Minimize").performClick()
        waitFor("SAVED HUNTS")
        // The minimized flag is already set in prefs by the time Saved shows.
        assertTrue(PlanOfAttackApp.instance.prefs.huntMinimized)
        rule.onNodeWithText("Plan").performClick()
        // The pill text carries the current stop number and the stop count.
        waitFor("Hunt active · Stop 1 of 3")
        rule.onNodeWithText("Hunt active · Stop 1 of 3").performClick()
        waitFor("NEXT STOP")
        assertTrue(showing("Dollar General"))
    }

    @Test
    fun endHuntDeletesTheTripAndRollsItsVisitsBack() {
        openHunt()
        arriveAndLog(buys = 2)
        tap("Next Stop")
        waitFor("Stop 2 of 3")
        // Waits for 4 + 2 = 6 buys, so ending the hunt has a saved visit to roll back.
        rule.waitUntil(5_000) { store(0).buysCount == 6 }
        tap("End hunt")
        // The first tap opens a confirmation, and End Hunt confirms it.
        rule.onNodeWithText("End Hunt").performClick()
        waitFor("SAVED HUNTS")
        rule.waitUntil(5_000) { stored() == null }
        // Ending deletes the trip and returns the store to its seeded 4 buys.
        assertEquals(4, store(0).buysCount)
        assertTrue(visits().isEmpty())
    }

    @Test
    fun pitStopSearchAddsThePickedPlaceAsTheNextStop() {
        openHunt()
        tap("Pit Stop")
        waitFor("QuickFuel Gas Station")
        // Picks the first result; it becomes the current stop, so the header reads 1 of 4 and
        // shows the new place.
        rule.onAllNodesWithText("Add")[0].performClick()
        waitFor("Stop 1 of 4")
        rule.waitUntil(5_000) { !showing("PIT STOP") }
        assertTrue(showing("QuickFuel Gas Station"))
        // Polls until the saved trip holds four ids: the new place first, then the seeded three in
        // their original order.
        rule.waitUntil(5_000) { stored()!!.storeIdList.size == 4 }
        val ids = stored()!!.storeIdList
        assertEquals("QuickFuel Gas Station", db { repo.store(ids[0]) }!!.name)
        assertEquals(stores.map { it.id }, ids.drop(1))
    }

    @Test
    fun progressMapJumpsToThePickedStop() {
        openHunt()
        tap("Progress")
        waitFor("Hunt progress")
        // Picking the third store makes it current, and the saved index becomes 2.
        rule.onNodeWithText("Set Five Below as next").performClick()
        waitFor("Stop 3 of 3")
        assertTrue(showing("Five Below"))
        rule.waitUntil(5_000) { stored()!!.currentStopIndex == 2 }
    }
}
