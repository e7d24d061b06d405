/*
 * Drives the wishlist screens of MainActivity in Compose UI tests under Robolectric and checks
 * each result in the Room-backed repository. Tests either seed series, figures and singles through
 * the repository or create them through the editors. They then move between the series, Quick List
 * and Completed screens with the Back button. Each test waits for the UI to show a change before
 * reading the repository back.
 */
package com.eltanix.planofattack_droid.wishlist

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.WishlistItemEntity
import com.eltanix.planofattack_droid.data.WishlistSeriesEntity
import com.eltanix.planofattack_droid.data.WishlistSingleEntity
import com.eltanix.planofattack_droid.passSplash
import com.eltanix.planofattack_droid.screenTexts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 11: the wishlist, reached from the Plan tab's Wishlist link, read back from the real Room database. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class WishlistTest {
    // Room resumes its callers on its own thread; queued on the test scheduler, the screens'
    // coroutines go back to the main thread (as on a device) before they navigate.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private val repo get() = PlanOfAttackApp.instance.repository
    /**
     * Each helper blocks for the first value its flow emits, giving a snapshot of the table at
     * that moment.
     */
    private fun series() = runBlocking { repo.series.first() }
    private fun items() = runBlocking { repo.items.first() }
    private fun singles() = runBlocking { repo.singles.first() }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(5_000) { shown(text) }
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Finds the one editable field whose texts include the label and types the text into it, while
     * renames use performTextReplacement instead.
     */
    private fun type(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    private fun back() = rule.onNodeWithContentDescription("Back").performClick()

    /**
     * The Add Series button showing marks the wishlist screen as loaded.
     */
    private fun openWishlist() {
        rule.passSplash()
        rule.onNodeWithContentDescription("Wishlist").performClick()
        waitFor("Add Series")
    }

    private fun addFigure(name: String, position: String, setSize: String) {
        tap("Add Figure")
        waitFor("New Figure")
        type("Figure name", name); type("Position", position); type("Set size", setSize)
        tap("Save")
        // A saved figure's row shows position/set size, for example 1/5.
        waitFor("$position/$setSize")
    }

    /**
     * figure() builds items with no series, so each is copied with the new series' id before it is
     * stored. The series is returned so tests can filter items by its id.
     */
    private fun seedSeries(name: String, vararg figures: WishlistItemEntity): WishlistSeriesEntity =
        WishlistSeriesEntity(name = name).also { s ->
            runBlocking { repo.upsertSeries(s); figures.forEach { repo.upsertItem(it.copy(seriesId = s.id)) } }
        }

    /**
     * Set size is always 5, and a figure counts as found exactly when a foundAt time is given.
     */
    private fun figure(name: String, position: Int, foundAt: Long? = null) =
        WishlistItemEntity(seriesId = null, name = name, position = position, setSize = 5, isFound = foundAt != null, foundAt = foundAt)

    @Test
    fun seriesFromPresetAndByNameFiguresQuickAndCompletedListsThenDelete() {
        openWishlist()
        tap("Add Series")
        waitFor("OR PICK A PRESET")
        tap("Mainline")
        // Picking a preset closes the picker and adds the series directly.
        rule.waitUntil(5_000) { shown("Add Series") && !shown("OR PICK A PRESET") }
        tap("Add Series")
        type("Series name", "Boulevard")
        tap("Save")
        rule.waitUntil(5_000) { shown("Add Series") && shown("Boulevard") }
        // One series comes from the preset and one is typed by name.
        assertEquals(setOf("Mainline", "Boulevard"), series().map { it.name }.toSet())

        tap("Boulevard")
        waitFor("Add Figure")
        addFigure("Porsche 911", "1", "5")
        addFigure("Nissan Skyline", "2", "5")
        // Figures are listed by position, so the first toggle belongs to 1/5.
        rule.onAllNodesWithText("Mark found")[0].performClick()
        waitFor("✓ Found")
        val boulevard = series().single { it.name == "Boulevard" }
        val figures = items().filter { it.seriesId == boulevard.id }.associateBy { it.name }
        assertTrue(figures.getValue("Porsche 911").isFound)
        assertNotNull(figures.getValue("Porsche 911").foundAt)
        // Only the toggled figure is found and stamped, and the other keeps its default.
        assertFalse(figures.getValue("Nissan Skyline").isFound)

        back()
        waitFor("Quick List")
        tap("Quick List")
        // Quick List rows read "series · position/size", with "· Found today" added for a figure
        // found today.
        rule.waitUntil(5_000) { shown("Boulevard · 1/5 · Found today") && shown("Boulevard · 2/5") }

        back()
        waitFor("Completed")
        tap("Completed")
        // Completed lists only the found figure.
        rule.waitUntil(5_000) { shown("Porsche 911") && !shown("Nissan Skyline") }

        back()
        waitFor("Boulevard")
        tap("Boulevard")
        waitFor("Delete Series")
        tap("Delete Series")
        waitFor("Delete this series?")
        tap("Delete")
        rule.waitUntil(5_000) { shown("Add Series") && !shown("Boulevard") }
        assertEquals(listOf("Mainline"), series().map { it.name })
        // Deleting the series also removes its figures, while the preset series stays.
        assertTrue(items().none { it.seriesId == boulevard.id })
    }

    @Test
    fun singleAddMarkFoundThenDelete() {
        openWishlist()
        tap("Add Single")
        type("Figure name", "Mach Speeder")
        tap("Save")
        rule.waitUntil(5_000) { shown("Add Single") && shown("Mach Speeder") }
        tap("Mach Speeder")
        waitFor("Mark Found")
        // Mark Found stores a found flag and a timestamp, and the button turns into Mark Not
        // Found.
        tap("Mark Found")
        waitFor("Mark Not Found")
        val found = singles().single()
        assertEquals("Mach Speeder", found.name)
        assertTrue(found.isFound)
        assertNotNull(found.foundAt)

        tap("Delete Single")
        waitFor("Delete this single?")
        tap("Delete")
        // The empty-list message confirms the single is gone from the screen.
        rule.waitUntil(5_000) { shown("No singles yet.") }
        assertTrue(singles().isEmpty())
    }

    @Test
    fun blankFigureFieldsTakeTheEditorDefaultsAndFoundTogglesBothWays() {
        val s = seedSeries("Boulevard")
        openWishlist()
        tap("Boulevard")
        waitFor("Add Figure")
        tap("Add Figure")
        waitFor("New Figure")
        // Saving with every field left blank takes the editor's defaults, the name Casting at
        // position 1 of 1.
        tap("Save")
        waitFor("1/1")
        assertEquals(listOf("Casting"), items().filter { it.seriesId == s.id }.map { it.name })

        tap("Mark found")
        waitFor("✓ Found")
        tap("✓ Found")
        waitFor("Mark found")
        // single() relies on this figure being the only item in the database.
        val casting = items().single()
        assertFalse(casting.isFound)
        // Toggling back clears both the flag and the timestamp.
        assertNull(casting.foundAt)
    }

    @Test
    fun quickListDropsEarlierFindsWhileCompletedKeepsThem() {
        // Captured before seeding, and a week earlier is now minus 604,800,000 ms.
        val now = System.currentTimeMillis()
        seedSeries(
            "Boulevard",
            figure("Unfound Figure", 1),
            figure("Today Figure", 2, foundAt = now),
            figure("Last Week Figure", 3, foundAt = now - 7 * 24 * 60 * 60 * 1000L),
        )
        openWishlist()
        tap("Quick List")
        rule.waitUntil(5_000) { shown("Unfound Figure") && shown("Today Figure") }
        // Waiting for idle lets the list finish composing before the absence check, and the screen
        // texts serve as the failure message.
        rule.waitForIdle()
        assertFalse(rule.screenTexts().toString(), "Last Week Figure" in rule.screenTexts())

        back()
        waitFor("Completed")
        tap("Completed")
        // Completed keeps both finds whatever their date and leaves out the unfound figure.
        rule.waitUntil(5_000) { shown("Today Figure") && shown("Last Week Figure") && !shown("Unfound Figure") }
    }

    @Test
    fun renamingSeriesAndSingleKeepsTheirFiguresAndFoundState() {
        val s = seedSeries("Boulevard", figure("Porsche 911", 1), figure("Nissan Skyline", 2))
        // Seeded as already found, so the test can check that the rename keeps that state.
        runBlocking { repo.upsertSingle(WishlistSingleEntity(name = "Mach Speeder", isFound = true, foundAt = System.currentTimeMillis())) }
        openWishlist()
        tap("Boulevard")
        waitFor("Rename Series")
        tap("Rename Series")
        waitFor("Series name")
        // Replaces the current name instead of appending to it.
        rule.onNode(hasSetTextAction() and hasText("Series name")).performTextReplacement("Car Culture")
        tap("Save")
        rule.waitUntil(5_000) { !shown("Series name") && shown("Car Culture") }
        assertEquals(listOf("Car Culture"), series().map { it.name })
        // Both figures still point at the series id, so a rename keeps the series' identity.
        assertEquals(2, items().count { it.seriesId == s.id })

        back()
        waitFor("Mach Speeder")
        tap("Mach Speeder")
        // Mark Not Found confirms the single is shown as found before it is renamed.
        waitFor("Mark Not Found")
        tap("Rename Single")
        waitFor("Figure name")
        rule.onNode(hasSetTextAction() and hasText("Figure name")).performTextReplacement("Twin Mill")
        tap("Save")
        rule.waitUntil(5_000) { !shown("Figure name") && shown("Twin Mill") }
        val renamed = singles().single()
        assertEquals("Twin Mill", renamed.name)
        assertTrue(renamed.isFound)
    }
}
