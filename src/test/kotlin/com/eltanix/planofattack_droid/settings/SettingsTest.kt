/*
 * Drives the Settings screen of MainActivity in Compose UI tests under Robolectric, on a 411×891
 * dp screen. Each test first seeds preferences or the Room repository, then opens Settings from
 * the Plan tab past the splash. It acts through visible text and finally reads the stored
 * preferences and tables back. The clear-all test cancels each of the two confirmation dialogs
 * once before confirming.
 */
package com.eltanix.planofattack_droid.settings

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.StoreNoteEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.data.WishlistItemEntity
import com.eltanix.planofattack_droid.data.WishlistSeriesEntity
import com.eltanix.planofattack_droid.data.WishlistSingleEntity
import com.eltanix.planofattack_droid.passSplash
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 14: settings, reached from the Plan tab's Settings link. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
@OptIn(ExperimentalTestApi::class)
class SettingsTest {
    // Room resumes its callers on its own thread; on the test scheduler the screen's coroutine goes
    // back to the main thread (as on a device) before Clear All Data navigates.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * A getter, so each use reads the current PlanOfAttackApp.instance rather than one captured
     * when the test object was built.
     */
    private val app get() = PlanOfAttackApp.instance
    private val repo get() = app.repository
    /**
     * Fetches the matching nodes without asserting, so it returns false instead of throwing when
     * the text is absent.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Polls for up to 5,000 ms and fails the test with a timeout if the text never appears.
     */
    private fun waitFor(text: String) = rule.waitUntil(5_000) { shown(text) }
    /**
     * onNodeWithText needs exactly one match, so where a text appears more than once the tests
     * index onAllNodesWithText instead.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    private fun openSettings() {
        rule.passSplash()
        rule.onNodeWithContentDescription("Settings").performClick()
        // The Clear All Data button showing marks the settings screen as loaded.
        waitFor("Clear All Data")
    }

    @Test
    fun editStoresRemovesACustomChain() {
        // Set before the screen opens, so the screen reads these two entries.
        app.prefs.customStoreTypes = listOf("Corner Mart", "Dollar Depot")
        openSettings()
        tap("Edit Stores")
        waitFor("Dollar Depot")
        // Two Remove buttons exist here, and index 0 belongs to Corner Mart, the first entry.
        rule.onAllNodesWithText("Remove")[0].performClick()
        rule.waitUntil(5_000) { !shown("Corner Mart") }
        assertEquals(listOf("Dollar Depot"), app.prefs.customStoreTypes)
        // Only one Remove is left now, so the single-match tap works.
        tap("Remove")
        waitFor("No custom store types yet. Add them on Plan.")
        assertTrue(app.prefs.customStoreTypes.isEmpty())
    }

    @Test
    fun pillSwitchAndResetPosition() {
        app.prefs.pillOffsetX = 40f; app.prefs.pillOffsetY = -12f
        openSettings()
        assertTrue(app.prefs.huntPillVisible)
        // The pill switch must be the only toggleable node on the screen, or onNode fails.
        rule.onNode(isToggleable()).performClick()
        // Lets the click's state change settle before the preference is read.
        rule.waitForIdle()
        assertFalse(app.prefs.huntPillVisible)
        tap("Reset pill position")
        assertEquals(0f to 0f, app.prefs.pillOffsetX to app.prefs.pillOffsetY)
    }

    @Test
    fun clearAllDataAsksTwiceThenEmptiesEverything() {
        val store = StoreEntity(name = "Target", address = "1 Main St", latitude = 39.96, longitude = -82.99)
        val series = WishlistSeriesEntity(name = "Mainline")
        runBlocking {
            repo.upsertStore(store)
            // The trip's ordered store list holds the seeded store's id.
            repo.upsertTrip(TripEntity(name = "Saturday run", startingLatitude = 39.96, startingLongitude = -82.99, orderedStoreIDs = store.id))
            repo.upsertNote(StoreNoteEntity(storeName = "Target"))
            repo.upsertSeries(series)
            repo.upsertItem(WishlistItemEntity(seriesId = series.id, name = "Porsche 911", position = 1, setSize = 5))
            repo.upsertSingle(WishlistSingleEntity(name = "Pantone"))
        }
        app.prefs.customStoreTypes = listOf("Corner Mart")
        // Preference state, besides the custom chains, that Clear All Data must reset.
        app.prefs.toggleCheat("2026-sth-A")
        app.prefs.huntMinimized = true
        openSettings()

        // Cancel on either check deletes nothing.
        tap("Clear All Data")
        waitFor("Clear all data?")
        tap("Cancel")
        rule.waitUntil(5_000) { !shown("Clear all data?") }
        tap("Clear All Data")
        tap("Continue")
        waitFor("Are you sure?")
        tap("Cancel")
        rule.waitUntil(5_000) { !shown("Are you sure?") }
        // After both cancels, the seeded note and custom chain are still there.
        assertEquals(1, runBlocking { repo.notes.first() }.size)
        assertEquals(listOf("Corner Mart"), app.prefs.customStoreTypes)

        tap("Clear All Data")
        tap("Continue")
        waitFor("Are you sure?")
        tap("Delete Everything")
        // Once cleared, the app goes back to Plan.
        rule.passSplash()
        runBlocking {
            // allTrips and allStores are read directly, and the other tables as the first value of
            // their flows.
            assertTrue(repo.allTrips().isEmpty())
            assertTrue(repo.allStores().isEmpty())
            assertTrue(repo.notes.first().isEmpty())
            assertTrue(repo.series.first().isEmpty())
            assertTrue(repo.items.first().isEmpty())
            assertTrue(repo.singles.first().isEmpty())
        }
        assertTrue(app.prefs.customStoreTypes.isEmpty())
        // Collected cheats and the minimized hunt pill are reset too.
        assertFalse(app.prefs.isCheatCollected("2026-sth-A"))
        assertFalse(app.prefs.huntMinimized)
    }
}
