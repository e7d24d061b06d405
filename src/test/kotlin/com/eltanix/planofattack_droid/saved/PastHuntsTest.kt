/*
 * Robolectric tests for the Past Hunts tab. A completed trip is seeded through SavedSeed's
 * helpers, opened into its recap, cloned into Saved or deleted after a confirmation dialog. The
 * database is then read back through the repository. A last test calls
 * AppRepository.uniqueCloneName directly with its naming cases.
 */
package com.eltanix.planofattack_droid.saved

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.data.VisitEntity
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.passSplash
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.MapServicesStub

/** Job 10: past hunts — recap, clone to Saved, delete with store totals rolled back. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PastHuntsTest {
    // Room resumes its callers on its own thread; queued on the test scheduler, the screens' coroutines
    // go back to the main thread (as on a device) before they navigate.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Before
    fun services() {
        MapServicesStub.start()
    }

    /**
     * The tabs must already be reachable, so passSplash runs before this.
     */
    private fun openRecap(name: String) {
        rule.onNodeWithText("Past Hunts").performClick()
        rule.waitFor(name)
        rule.onNodeWithText(name).performClick()
        rule.waitFor("Hunt recap")
    }

    @Test
    fun recapClonesToSavedUnderAUniqueName() {
        val general = seedStore("Dollar General", 39.9612, -82.9837)
        val kroger = seedStore("Kroger", 39.97656, -83.0188)
        // completedDate is set so the trip is listed under Past Hunts.
        val past = seedTrip("Friday Run", TripStatus.COMPLETED, listOf(general, kroger), completedDate = System.currentTimeMillis())
        rule.passSplash()
        openRecap("Friday Run")
        rule.waitFor("2. Kroger")
        rule.onNodeWithText("Clone to Saved").performScrollTo().performClick()
        rule.waitFor("Friday Run - Cloned")
        // The clone leads to the Saved list, where it shows under its new name.
        assertTrue(rule.showing("SAVED HUNTS"))

        // "Friday Run - Cloned" is taken now, so the second clone counts up to "Cloned 2".
        openRecap("Friday Run")
        rule.onNodeWithText("Clone to Saved").performScrollTo().performClick()
        rule.waitFor("Friday Run - Cloned 2")

        val trips = db { app().repository.allTrips() }
        val clone = trips.single { it.name == "Friday Run - Cloned" }
        assertEquals(TripStatus.SAVED, clone.status)
        // The clone keeps the same stores in the same order.
        assertEquals(past.storeIdList, clone.storeIdList)
        assertEquals(TripStatus.SAVED, trips.single { it.name == "Friday Run - Cloned 2" }.status)
        // Cloning leaves the source trip COMPLETED.
        assertEquals(TripStatus.COMPLETED, db { app().repository.trip(past.id) }!!.status)
    }

    @Test
    fun deleteAfterConfirmationRollsStoreTotalsBack() {
        // Totals before deleting: this store has 5 buys and 1 treasure hunt; the next has 1 buy.
        val kroger = seedStore("Kroger", 39.97656, -83.0188, buys = 5, th = 1)
        val target = seedStore("Target", 39.9300, -82.9950, buys = 1)
        val past = seedTrip("Friday Run", TripStatus.COMPLETED, listOf(kroger, target), completedDate = System.currentTimeMillis())
        db {
            // The visits record what this trip added: 2 buys and 1 treasure hunt here, 3 buys at
            // the second store.
            app().repository.upsertVisit(VisitEntity(storeId = kroger.id, tripId = past.id, buysAdded = 2, thAdded = 1))
            app().repository.upsertVisit(VisitEntity(storeId = target.id, tripId = past.id, buysAdded = 3))
        }
        rule.passSplash()
        openRecap("Friday Run")

        rule.onNodeWithText("Delete Hunt").performScrollTo().performClick()
        rule.waitFor("Delete this hunt?")
        // Cancel must close the dialog and keep the trip.
        rule.onNodeWithText("Cancel").performClick()
        rule.waitUntil(5_000) { !rule.showing("Delete this hunt?") }
        assertTrue(db { app().repository.trip(past.id) } != null)

        rule.onNodeWithText("Delete Hunt").performScrollTo().performClick()
        rule.waitFor("Delete this hunt?")
        rule.onNodeWithText("Delete").performClick()
        // The empty-state text shows that the list no longer holds the deleted trip.
        rule.waitFor("Finished hunts will land here.")
        assertEquals(null, db { app().repository.trip(past.id) })
        assertEquals(emptyList<VisitEntity>(), db { app().repository.visitsForTrip(past.id) })
        val krogerAfter = db { app().repository.store(kroger.id) }!!
        // 5 − 2 = 3 buys and 1 − 1 = 0 treasure hunts after the trip's visit is taken back.
        assertEquals(3, krogerAfter.buysCount)
        assertEquals(0, krogerAfter.treasureHuntCount)
        // Totals never go below zero.
        assertEquals(0, db { app().repository.store(target.id) }!!.buysCount)
    }

    @Test
    fun cloneNamesStripOldSuffixesAndCountUp() {
        // A name never cloned gets the bare " - Cloned" suffix.
        assertEquals("Run - Cloned", AppRepository.uniqueCloneName("Run", emptyList()))
        // The old " - Cloned 2" suffix is stripped first, and with "Cloned" and "Cloned 2" taken
        // the count goes to 3.
        assertEquals("Run - Cloned 3", AppRepository.uniqueCloneName("Run - Cloned 2", listOf("Run - Cloned", "Run - Cloned 2")))
        // A " (4)" suffix is stripped too; an existing "Run" does not clash with "Run - Cloned".
        assertEquals("Run - Cloned", AppRepository.uniqueCloneName("Run (4)", listOf("Run")))
        // A name that is empty once stripped falls back to "Trip".
        assertEquals("Trip - Cloned", AppRepository.uniqueCloneName(" - Cloned", emptyList()))
    }
}
