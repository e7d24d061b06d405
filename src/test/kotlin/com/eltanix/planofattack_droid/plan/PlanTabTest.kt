/*
 * Runs the Plan tab, the drop-pin screen and the map results under Robolectric through
 * MainActivity, with MapServicesStub started first. It checks what the screens leave in
 * NavHolders, AppPrefs and the repository. The tests search by ZIP, by device location and from a
 * dropped pin, select results for routing, and add or remove custom chains. They also open the
 * header screens and resume or end a minimized hunt from its pill. NavHolders is reset before each
 * test because several asserts read it to tell whether a search navigated.
 */
package com.eltanix.planofattack_droid.plan

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.NavHolders
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.passSplash
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.MapServicesStub

/** Jobs 2, 3, 4, 5 and 8: the Plan tab, drop-pin and map-results screens, started from MainActivity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PlanTabTest {
    // Services resume their callers on other threads; queued on the test scheduler, the screens'
    // coroutines go back to the main thread (as on a device) before they navigate.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * A getter, so each use resolves the current application instance.
     */
    private val app get() = PlanOfAttackApp.instance
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Polls for up to 10 seconds until at least one node shows the text.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { shown(text) }
    // A scroll queued on the test scheduler never runs inside performScrollTo, so taps go through the
    // nodes' click actions and reach the lower part of the Plan tab without scrolling.
    private fun tap(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Finds the field by the text it currently shows. In searchErrorsAreShown, the ZIP field that
     * already holds 123 is found by that text.
     */
    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextInput(text)

    @Before
    fun setUp() {
        MapServicesStub.start()
        // Cleared so that the null checks below pass only when this test's own search set nothing.
        NavHolders.mapPayload = null; NavHolders.routePayload = null
        NavHolders.dropPinInitial = null; NavHolders.dropPinResult = null
    }

    /**
     * Opens ZIP entry, types the code and starts the search; callers then wait for results or an
     * error.
     */
    private fun searchZip(zip: String) {
        rule.passSplash()
        tap("ZIP Code")
        type("5-digit ZIP", zip)
        tap("Search")
    }

    @Test
    fun customChainBecomesAChipBlankAndDuplicateIgnored() {
        rule.passSplash()
        // A chain name of only spaces is ignored, and nothing reaches customStoreTypes.
        type("Add a store chain", "   ")
        tap("Add")
        rule.waitForIdle()
        assertTrue(app.prefs.customStoreTypes.isEmpty())
        type("Add a store chain", "Five Below")
        tap("Add")
        waitFor("Five Below")
        // A case variant of an existing chain is not added again, and only one chip with that text
        // appears.
        type("Add a store chain", "five below")
        tap("Add")
        rule.waitForIdle()
        assertEquals(listOf("Five Below"), app.prefs.customStoreTypes)
        assertEquals(1, rule.onAllNodesWithText("Five Below").fetchSemanticsNodes().size)
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun headerIconsOpenTheirScreensByTouch() {
        rule.passSplash()
        // Maps each header icon's description to a text found on the screen that icon opens.
        mapOf("Hunt Cheats" to "BOX A", "Wishlist" to "Add Series", "Notes" to "No store notes yet.", "Settings" to "Clear All Data")
            .forEach { (icon, screen) ->
                // A 0 x 0 icon still takes a test's tap through its touch margin, not a finger's.
                rule.onNodeWithContentDescription(icon).assertIsDisplayed().performClick()
                waitFor(screen)
                rule.onNodeWithContentDescription("Back").performClick()
                rule.passSplash()
            }
    }

    @Test
    fun chainRemovedUnderEditStoresIsNotSearched() {
        rule.passSplash()
        type("Add a store chain", "Five Below")
        tap("Add")
        waitFor("Five Below")
        // Removes the chain through Settings and Edit Stores, then backs out twice to Plan.
        rule.onNodeWithContentDescription("Settings").performClick()
        waitFor("Edit Stores")
        tap("Edit Stores")
        waitFor("Remove")
        tap("Remove")
        waitFor("No custom store types yet. Add them on Plan.")
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor("Edit Stores")
        rule.onNodeWithContentDescription("Back").performClick()
        searchZip("43215")
        // With the custom chain gone, the search runs for the chain named in the payload, and no
        // results are selected yet.
        waitFor("View Routes (0)")
        assertEquals("Walmart", NavHolders.mapPayload!!.chainName)
        assertTrue(shown("Walmart"))
    }

    @Test
    fun zipSearchLandsOnMapResults() {
        searchZip("43215")
        waitFor("Walmart Neighborhood Market")
        assertTrue(shown("Walmart Supercenter"))
        // Walmart Supercenter 30 mi out is beyond the 10 mi default radius.
        assertEquals(listOf("Walmart Neighborhood Market", "Walmart Supercenter"), NavHolders.mapPayload!!.results.map { it.name })
        // The payload is centred on the point the ZIP geocodes to.
        assertEquals(GeoPoint(39.9612, -82.9988), NavHolders.mapPayload!!.center)
        // The search also saved a draft that holds both results.
        assertEquals(2, app.prefs.loadDraft()!!.payload.results.size)
    }

    @Test
    fun searchErrorsAreShown() {
        // Three digits fail the format check, and no payload is set.
        searchZip("123")
        waitFor("Enter a valid 5-digit ZIP code.")
        assertNull(NavHolders.mapPayload)
        // "12345" is well-formed but unknown to the geocoder.
        type("123", "45")
        tap("Search")
        waitFor("Couldn't find that ZIP code.")
        // Without the location permission, choosing My Location shows the hint, and searching
        // still fails with the location error.
        tap("My Location")
        waitFor("Location access is off. Enable it in Settings, or search by ZIP.")
        tap("Search")
        rule.waitUntil(10_000) { shown("Couldn't get your location. Try ZIP search or Drop a Pin.") }
        assertNull(NavHolders.mapPayload)
    }

    @Test
    fun locationSearchWithoutAFixLeavesNoRequestRunning() {
        // The permission is granted but no location is simulated, so each search gets no fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        rule.passSplash()
        tap("My Location")
        // Two searches, so a request left over from the first one would show in the count below.
        repeat(2) {
            tap("Search")
            rule.waitUntil(10_000) { shown("Couldn't get your location. Try ZIP search or Drop a Pin.") }
        }
        // After both failures, no GPS request is still registered with the location manager.
        assertEquals(0, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size)
    }

    @Test
    fun dropPinThenSearchFromIt() {
        val context = app.applicationContext
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Simulates a fix at the point the pin screen is expected to open on.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9612; longitude = -82.9988 })
        rule.passSplash()
        tap("Drop a Pin")
        tap("Place Pin on Map")
        waitFor("Use This Spot")
        // The pin screen opened centred on the simulated device location.
        assertEquals(GeoPoint(39.9612, -82.9988), NavHolders.dropPinInitial)
        tap("Use This Spot")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Pin at ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val pin = NavHolders.dropPinResult!!
        // The chosen pin is within 50 m of the simulated fix; the message prints the point on
        // failure.
        assertTrue("$pin", pin.distanceMeters(GeoPoint(39.9612, -82.9988)) < 50.0)
        tap("Search")
        waitFor("Walmart Neighborhood Market")
        // The search is centred on the dropped pin, within the same 50 m.
        assertTrue(NavHolders.mapPayload!!.center.distanceMeters(GeoPoint(39.9612, -82.9988)) < 50.0)
    }

    @Test
    fun selectTwoResultsAndReachRouteOptions() {
        searchZip("43215")
        waitFor("View Routes (0)")
        // Tapping two rows selects both, and the button count follows to 2.
        tap("Walmart Supercenter")
        tap("Walmart Neighborhood Market")
        tap("View Routes (2)")
        waitFor("Route options")
        val ids = NavHolders.routePayload!!.storeIDs.map { it.toString() }
        // The route ids resolve to saved stores, so selecting results stored them. The names are
        // sorted because only membership is checked here.
        val stored = runBlocking { app.repository.storesInOrder(ids) }.map { it.name }.sorted()
        assertEquals(listOf("Walmart Neighborhood Market", "Walmart Supercenter"), stored)
        // The draft keeps the same route ids in the same order.
        assertEquals(NavHolders.routePayload!!.storeIDs, app.prefs.loadDraft()!!.routeStoreIDs)
    }

    @Test
    fun minimizedHuntShowsPillThatResumesOrEnds() {
        val store = StoreEntity(name = "Dollar Tree", address = "120 N High St", latitude = 39.96555, longitude = -82.9988)
        // Set before the activity shows Plan, so the pill appears for the in-progress trip.
        app.prefs.huntMinimized = true
        val trip = runBlocking {
            app.repository.upsertStore(store)
            // A trip with a single stop, so the pill reads Stop 1 of 1.
            app.repository.createTrip("Friday run", listOf(store), GeoPoint(39.9612, -82.9988), TripStatus.IN_PROGRESS, 60, 60, System.currentTimeMillis())
        }
        rule.passSplash()
        waitFor("Hunt active · Stop 1 of 1")
        tap("End trip without saving")
        waitFor("End this trip?")
        // Cancel keeps the trip. Tapping the pill then opens the hunt and clears the minimized
        // flag.
        tap("Cancel")
        tap("Hunt active · Stop 1 of 1")
        waitFor("Friday run")
        assertFalse(app.prefs.huntMinimized)

        // Minimized again, the hunt's trip can be ended from Plan without saving.
        rule.onNodeWithContentDescription("Minimize").performClick()
        waitFor("End trip without saving")
        assertTrue(app.prefs.huntMinimized)
        tap("End trip without saving")
        tap("End Trip")
        // End Trip deletes the trip without saving; this polls until the database has no row for
        // it, then until the pill's end button is gone.
        rule.waitUntil(10_000) { runBlocking { app.repository.trip(trip.id) } == null }
        rule.waitUntil(10_000) { !shown("End trip without saving") }
    }
}
