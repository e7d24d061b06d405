package com.eltanix.planofattack_droid.route

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.NavHolders
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.passSplash
import com.eltanix.planofattack_droid.screenTexts
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.MapServicesStub

/** Job 6: route options and reorder, reached from the Plan tab with stores from the map stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RouteOptionsTest {
    // Services resume their callers on other threads; queued on the test scheduler, the screens'
    // coroutines go back to the main thread (as on a device) before they navigate.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private val app get() = PlanOfAttackApp.instance
    /**
     * Matches by substring, so "stops" also finds "3 stops · …"; true as soon as any node matches.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitUntil throws a timeout if the text has not appeared within 15 s, which fails the test
     * there instead of at a later assertion.
     */
    private fun waitFor(text: String) = rule.waitUntil(15_000) { shown(text) }
    /**
     * Matches the whole text and needs exactly one node; the click is sent as a semantics action,
     * not as touch input.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * The index follows the order of the semantics tree, so index 0 is the control on the topmost
     * row.
     */
    private fun tapNth(text: String, index: Int) = rule.onAllNodesWithText(text)[index].performSemanticsAction(SemanticsActions.OnClick)
    private fun trips(): List<TripEntity> = runBlocking { app.repository.allTrips() }
    /**
     * matches() needs the whole string to fit, so "Route 12" counts and "Route 1 of 2" does not.
     */
    private fun routeTitles() = rule.screenTexts().filter { Regex("Route \\d+").matches(it) }
    /**
     * Any text shaped "N. something" counts, including the numbered rows on the map reorder
     * screen.
     */
    private fun stopRows() = rule.screenTexts().filter { Regex("\\d+\\. .+").matches(it) }
    private fun summaries() = rule.screenTexts().filter { it.contains(" stops · ") }

    @Before
    fun setUp() {
        MapServicesStub.start()
        // NavHolders lives on past one test, so clearing it makes the later !! reads see only
        // payloads from this test's navigation.
        NavHolders.mapPayload = null; NavHolders.routePayload = null
    }

    /**
     * Plan tab: ZIP search for [chains] (Walmart starts selected, so naming it deselects it), every
     * result picked on the map screen, then View Routes; waits for the options to load.
     */
    private fun openRouteOptions(zip: String, chains: List<String>, radiusMiles: Int = 10) {
        rule.passSplash()
        tap("ZIP Code")
        rule.onNodeWithText("5-digit ZIP").performTextInput(zip)
        chains.forEach { tap(it) }
        // Each drag to the slider's end unlocks one more mile past 10; the slider ignores a drag to
        // where it already stands, so it first steps back to 9.
        val slider = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // Counting from 9, radiusMiles − 9 drags reach the target: 25 takes 16. Radii of 10 or
        // less leave the slider alone.
        if (radiusMiles > 10) {
            slider.performSemanticsAction(SemanticsActions.SetProgress) { it(9f) }
            repeat(radiusMiles - 9) { slider.performSemanticsAction(SemanticsActions.SetProgress) { it(25f) } }
        }
        tap("Search")
        waitFor("stores within")
        // Picks every result by its address; mapPayload is filled by the time "stores within"
        // shows.
        NavHolders.mapPayload!!.results.forEach { tap(it.address) }
        // The button label carries the number of picked results, for example "View Routes (3)".
        tap("View Routes (${NavHolders.mapPayload!!.results.size})")
        // Either outcome ends the wait, so the helper serves both the fitting routes and the
        // over-budget stepper test.
        rule.waitUntil(15_000) { shown("Tap map to reorder") || shown("Nothing fits that time budget.") }
    }

    /** 43215: Dollar General 0.8 mi, Kroger 1.5 mi and Family Dollar 2 mi out all fit in 2 h: one route. */
    private fun openThreeStopRoute() {
        // The chain that starts selected is in the list, so that tap turns it off and the other
        // three stay on.
        openRouteOptions("43215", listOf("Walmart", "Dollar General", "Kroger", "Family Dollar"))
        assertEquals(listOf("Route 1"), routeTitles())
        assertEquals(3, stopRows().size)
    }

    /**
     * Takes the third " · " field of a summary as the time. "1h 5m" gives 1·60+5 = 65, "45m" gives
     * 45 and "2h" gives 120. A field that does not fit the pattern fails on !!.
     */
    private fun minutesOf(summary: String): Int {
        val parts = Regex("(?:(\\d+)h)? ?(?:(\\d+)m)?").matchEntire(summary.split(" · ")[2])!!.groupValues
        return parts[1].ifEmpty { "0" }.toInt() * 60 + parts[2].ifEmpty { "0" }.toInt()
    }

    @Test
    fun optionsFitTheBudgetAndAreTitledInOrder() {
        // Eleven stores within 10 mi of 43215 are more than two hours of stops, so several routes.
        openRouteOptions("43215", listOf("Dollar Tree", "Dollar General", "Family Dollar", "Target", "Kroger"))
        val titles = routeTitles()
        // Passes the titles as the message, so a failure shows what was on screen.
        assertTrue(titles.toString(), titles.size > 1)
        // Titles must run Route 1, Route 2, … with no gap or repeat.
        assertEquals(titles.indices.map { "Route ${it + 1}" }, titles)
        // Every option's time must lie in 1..120 minutes, the two-hour budget.
        summaries().forEach { assertTrue(it, minutesOf(it) in 1..120) }
    }

    @Test
    fun movingAStopDownReordersAndRecomputes() {
        openThreeStopRoute()
        // Strips the "N. " prefix so names can be compared after the numbering changes.
        val rows = stopRows().map { it.substringAfter(". ") }
        val before = summaries().single()
        // The first ↓ belongs to the first row and swaps it with the second.
        tapNth("↓", 0)
        rule.waitUntil(10_000) { stopRows().first() == "1. ${rows[1]}" }
        assertEquals(listOf(rows[1], rows[0], rows[2]), stopRows().map { it.substringAfter(". ") })
        // A new order changes the computed summary, which shows the route was recomputed and not
        // just redrawn.
        assertNotEquals(before, summaries().single())
        // Index 1 picks the second ↑ node, now on the moved stop; the original order must give
        // back the exact same summary.
        tapNth("↑", 1)
        rule.waitUntil(10_000) { stopRows().first() == "1. ${rows[0]}" }
        assertEquals(before, summaries().single())
    }

    @Test
    fun removingTheLastStopDropsTheOption() {
        openThreeStopRoute()
        tapNth("✕", 0)
        // After one removal the summary counts 2 stops.
        waitFor("· 2 stops ·")
        assertEquals(2, stopRows().size)
        tapNth("✕", 0)
        // The label reads "1 stops", with no singular form.
        waitFor("· 1 stops ·")
        tapNth("✕", 0)
        // Removing the last stop drops the whole option, so no title and no row remain.
        rule.waitUntil(10_000) { routeTitles().isEmpty() }
        assertTrue(stopRows().isEmpty())
    }

    @Test
    fun reorderOnTheMapScreenComesBackToTheOption() {
        openThreeStopRoute()
        val rows = stopRows().map { it.substringAfter(". ") }
        tap("Tap map to reorder")
        waitFor("Reorder stops")
        // The third stop is picked, then dropped in front of the first.
        tap("3. ${rows[2]}")
        waitFor("Tap a destination to drop.")
        tap("1. ${rows[0]}")
        waitFor("1. ${rows[2]}")
        tap("Done")
        // Both conditions are needed: the reorder screen shows "1. name" rows too, so the row
        // check alone could pass before Done has led back.
        rule.waitUntil(10_000) { shown("Tap map to reorder") && stopRows().firstOrNull() == "1. ${rows[2]}" }
        assertEquals(listOf(rows[2], rows[0], rows[1]), stopRows().map { it.substringAfter(". ") })
    }

    @Test
    fun startHuntOpensTheLiveHuntAndClosesTheOtherOne() {
        // A hunt already in progress, to check that starting a new one closes it.
        val old = runBlocking {
            app.repository.createTrip("Old hunt", emptyList(), GeoPoint(39.9612, -82.9988), TripStatus.IN_PROGRESS, 60, 60, 1L)
        }
        openThreeStopRoute()
        val first = stopRows().first().substringAfter(". ")
        tap("Start Hunt")
        waitFor("NEXT STOP")
        assertTrue(shown("Stop 1 of 3"))
        val all = trips()
        // Only one hunt stays in progress; the older one is marked COMPLETED.
        assertEquals(TripStatus.COMPLETED, all.single { it.id == old.id }.status)
        val live = all.single { it.status == TripStatus.IN_PROGRESS }
        // The name is the first stop followed by "+ 2" for the other two stops.
        assertEquals("$first + 2", live.name)
        // Compared as sets, so only membership counts; the ids are mapped to strings to match
        // storeIdList.
        assertEquals(NavHolders.routePayload!!.storeIDs.map { it.toString() }.toSet(), live.storeIdList.toSet())
        // The new hunt opens full screen, not minimized.
        assertFalse(app.prefs.huntMinimized)
    }

    @Test
    fun saveForLaterStoresASavedTripListedOnSaved() {
        openThreeStopRoute()
        val first = stopRows().first().substringAfter(". ")
        tap("Save for Later")
        waitFor("Find it under Saved Hunts.")
        // single() also proves no other trip was written.
        val saved = trips().single()
        assertEquals(TripStatus.SAVED, saved.status)
        assertEquals("$first + 2", saved.name)
        assertEquals(3, saved.storeIdList.size)
        tap("OK")
        waitFor("stores within")
        // After Back, passSplash has to run again before the Saved tab can be reached.
        rule.onNodeWithContentDescription("Back").performSemanticsAction(SemanticsActions.OnClick)
        rule.passSplash()
        tap("Saved")
        waitFor("$first + 2")
        assertTrue(shown("3 stops"))
    }

    @Test
    fun feelingLuckyStartsAHunt() {
        openThreeStopRoute()
        tap("I'm Feeling Lucky")
        waitFor("NEXT STOP")
        val live = trips().single { it.status == TripStatus.IN_PROGRESS }
        assertTrue(live.storeIdList.isNotEmpty())
        // The lucky hunt may use fewer stores, but only ones from the route payload.
        assertTrue(NavHolders.routePayload!!.storeIDs.map { it.toString() }.containsAll(live.storeIdList))
        // The lucky pick must also fit the two-hour budget.
        assertTrue(live.estimatedDurationMinutes in 1..120)
    }

    @Test
    fun stepperRegeneratesAndFeelingLuckyReportsNothingFits() {
        // 59601 at 25 mi: only Walmart Supercenter 18 mi north, about 62 minutes with its stop.
        openRouteOptions("59601", emptyList(), radiusMiles = 25)
        assertEquals(listOf("Route 1"), routeTitles())
        // The first press lowers 2h to 1.5h; the second lowers it below the route's time, so
        // nothing fits.
        for (hours in listOf("2h", "1.5h")) {
            // The stepper's − is the last clickable before its hour text.
            val label = rule.onNodeWithText(hours).fetchSemanticsNode()
            // The − has no text of its own, so it is found next to the hour label and then matched
            // by semantics id.
            val minus = label.parent!!.children.takeWhile { it.id != label.id }.last { SemanticsActions.OnClick in it.config }
            rule.onNode(SemanticsMatcher("stepper −") { it.id == minus.id }).performSemanticsAction(SemanticsActions.OnClick)
            // Lets the label recompose before the next pass looks up "1.5h".
            rule.waitForIdle()
        }
        waitFor("Nothing fits that time budget.")
        assertTrue(routeTitles().isEmpty())
        tap("I'm Feeling Lucky")
        rule.waitForIdle()
        waitFor("Nothing fits that time budget.")
        // With nothing fitting, the button must not start a hunt or write a trip.
        assertFalse(shown("Starting hunt…"))
        assertTrue(trips().isEmpty())
    }
}
