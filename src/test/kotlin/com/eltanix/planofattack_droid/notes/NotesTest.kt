/*
 * Opens the store notes screen from the Plan tab, then adds, edits and deletes a note through the
 * form. After each step it reads the repository's notes flow back from Room. The checks cover how
 * the picked weekday and day-part chips are stored as lowercase raw strings and shown joined by
 * middle dots. They also check that an edit keeps the note's identity and that Cancel writes
 * nothing.
 */
package com.eltanix.planofattack_droid.notes

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.model.StockWeekday
import com.eltanix.planofattack_droid.passSplash
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 12: store notes, reached from the Plan tab's Notes link, read back from the real Room database. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class NotesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Takes the first list the flow emits, so each call is a one-off read of the current notes.
     */
    private fun notes() = runBlocking { PlanOfAttackApp.instance.repository.notes.first() }
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(5_000) { shown(text) }
    /**
     * Scrolls the node into view before clicking so the click lands on a displayed node.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Matches the text field whose text includes the label.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    private fun openNotes() {
        rule.passSplash()
        rule.onNodeWithContentDescription("Notes").performClick()
        // The empty-state message confirms the screen opened with no notes saved.
        waitFor("No store notes yet.")
    }

    @Test
    fun addEditAndDeleteANote() {
        openNotes()
        tap("Add Note")
        waitFor("New Note")
        field("Store name").performTextInput("Target Austin")
        field("City").performTextInput("Austin")
        field("State").performTextInput("TX")
        tap("Tue"); tap("Morning")
        tap("Save")
        // The picked chips are shown as short labels joined by a middle dot.
        waitFor("Tue \u00B7 Morning")
        assertTrue(shown("Austin, TX"))
        val added = notes().single()
        // Picks are stored as lowercase full names, one weekday and one day part here.
        assertEquals(listOf("Target Austin", "tuesday", "morning"), listOf(added.storeName, added.stockWeekdaysRaw, added.stockDayPartsRaw))

        // Editing: the name changes, and with the only weekday unpicked the note stocks on every day.
        tap("Target Austin")
        waitFor("Edit Note")
        field("Store name").performTextReplacement("Target North")
        tap("Tue")
        tap("Save")
        waitFor("Sun \u00B7 Mon \u00B7 Tue \u00B7 Wed \u00B7 Thu \u00B7 Fri \u00B7 Sat \u00B7 Morning")
        val edited = notes().single()
        // The same id and createdDate mean Save updated the existing row rather than adding a new
        // one.
        assertEquals(added.id, edited.id)
        assertEquals(added.createdDate, edited.createdDate)
        assertEquals("Target North", edited.storeName)
        // stockWeekdays yields all seven StockWeekday entries, in enum order, for the emptied
        // weekday selection.
        assertEquals(StockWeekday.entries, edited.stockWeekdays)

        tap("Target North")
        waitFor("Edit Note")
        // Delete removes the row and returns to the empty list.
        tap("Delete")
        waitFor("No store notes yet.")
        assertTrue(notes().isEmpty())
    }

    @Test
    fun newNoteKeepsAnEmptySelectionAndCancelWritesNothing() {
        openNotes()
        tap("Add Note")
        field("Store name").performTextInput("Corner Mart")
        // Cancel discards the typed name, and no row is written.
        tap("Cancel")
        waitFor("No store notes yet.")
        assertTrue(notes().isEmpty())

        tap("Add Note")
        field("Store name").performTextInput("Corner Mart")
        tap("Save")
        waitFor("No stock days set")
        val note = notes().single()
        // A new note saved with nothing picked keeps both raw fields empty and shows "No stock
        // days set", unlike the edited note above, whose emptied weekdays read back as all seven.
        assertEquals("" to "", note.stockWeekdaysRaw to note.stockDayPartsRaw)
    }
}
