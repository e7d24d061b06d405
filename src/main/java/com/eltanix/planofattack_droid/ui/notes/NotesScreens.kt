/*
 * Shows the saved store notes from the repository's notes flow and opens a full-screen editor to
 * add, change or delete one. The list keeps two pieces of state, an adding flag and the note being
 * edited, and either one makes it emit a NoteEditor after its own column. The editor holds each
 * field in its own MutableState. Save passes those state objects, the original note and the close
 * callback to saveNoteEdits in a coroutine, while deletion goes through a callback from the list
 * that launches deleteNoteFromList and clears the edit state.
 */
package com.eltanix.planofattack_droid.ui.notes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreNoteEntity
import com.eltanix.planofattack_droid.model.StockDayPart
import com.eltanix.planofattack_droid.model.StockWeekday
import com.eltanix.planofattack_droid.ui.components.OptionChip
import com.eltanix.planofattack_droid.ui.components.PrimaryButton
import com.eltanix.planofattack_droid.ui.components.SecondaryButton
import com.eltanix.planofattack_droid.ui.plan.HudField
import com.eltanix.planofattack_droid.ui.plan.ScreenHeader
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel
import kotlinx.coroutines.launch

@Composable
fun NotesListScreen(onBack: () -> Unit) {
    // Starts from an empty list until the flow first emits, so the empty message can show briefly
    // even when notes exist.
    val notes = app().repository.notes.collectAsState(initial = emptyList())
    // Null means no note is being edited; a non-null note opens the editor filled with that note's
    // values.
    var editing by remember { mutableStateOf<StoreNoteEntity?>(null) }
    var adding by remember { mutableStateOf(false) }
    // Scope owned by the list and used for deletion, so the work is not tied to the editor's own
    // scope, which is cancelled when the editor leaves composition after editing is set to null.
    val scope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Notes", onBack)
        Column(
            Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
        ) {
            if (notes.value.isEmpty()) Text("No store notes yet.", color = Theme.chalkMuted)
            notes.value.forEach { note ->
                Column(
                    Modifier.fillMaxWidth().hudPanel().clickable { editing = note }.padding(12.dp),
                ) {
                    Text(note.storeName, color = Theme.chalk, fontWeight = FontWeight.Bold)
                    // A blank location line is skipped so the card shows no empty row.
                    if (note.locationLine.isNotBlank()) Text(note.locationLine, color = Theme.chalkMuted, fontSize = 13.sp)
                    Text(note.stockSummary, color = Theme.teal, fontSize = 13.sp)
                }
                Spacer(Modifier.height(8.dp))
            }
            PrimaryButton("Add Note") { adding = true }
        }
    }

    // A null existing note gives a blank New Note editor with no Delete button, because onDelete
    // keeps its null default.
    if (adding) NoteEditor(null, onDone = { adding = false })
    // The delete callback clears editing at once, and the editor's Delete button then calls
    // onDone, which sets editing to null a second time with no further effect.
    editing?.let { note ->
        NoteEditor(note, onDelete = {
            scope.launch { deleteNoteFromList(note) }
            editing = null
        }, onDone = { editing = null })
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun NoteEditor(existing: StoreNoteEntity?, onDelete: (() -> Unit)? = null, onDone: () -> Unit) {
    // Each field keeps its MutableState holder as well as a delegated var, because saveNoteEdits
    // receives the holders themselves. The remember calls have no key, so values are read from
    // existing only when this editor first enters composition.
    val nameState = remember { mutableStateOf(existing?.storeName ?: "") }
    val addressState = remember { mutableStateOf(existing?.address ?: "") }
    val cityState = remember { mutableStateOf(existing?.city ?: "") }
    val stateState = remember { mutableStateOf(existing?.state ?: "") }
    val notesState = remember { mutableStateOf(existing?.notes ?: "") }
    var storeName by nameState
    var address by addressState
    var city by cityState
    var state by stateState
    var notes by notesState
    // The stored lists become sets so that each chip can test membership and add or remove a value
    // without creating duplicates.
    val daysState = remember { mutableStateOf(existing?.stockWeekdays?.toSet() ?: emptySet<StockWeekday>()) }
    val partsState = remember { mutableStateOf(existing?.stockDayParts?.toSet() ?: emptySet<StockDayPart>()) }
    var days by daysState
    var parts by partsState
    val scope = rememberCoroutineScope()

    Box(Modifier.fillMaxSize().cockpitBackground()) {
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            Text(if (existing == null) "New Note" else "Edit Note", color = Theme.chalk, fontSize = 22.sp, fontWeight = FontWeight.Black)

            HudField(storeName, { storeName = it }, "Store name")
            HudField(address, { address = it }, "Address")
            HudField(city, { city = it }, "City")
            HudField(state, { state = it }, "State")

            Spacer(Modifier.height(8.dp))
            Text("STOCK DAYS", color = Theme.teal, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each chip toggles its day. If days holds two entries, tapping one of them leaves
                // a set of one, and tapping it again restores the set of two.
                StockWeekday.entries.forEach { day ->
                    OptionChip(day.shortLabel, day in days) { days = if (day in days) days - day else days + day }
                }
            }

            Spacer(Modifier.height(8.dp))
            Text("STOCK WINDOW", color = Theme.teal, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Window chips use the same toggle as the day chips, so any number of day parts
                // can be selected, including none.
                StockDayPart.entries.forEach { part ->
                    OptionChip(part.displayName, part in parts) { parts = if (part in parts) parts - part else parts + part }
                }
            }

            HudField(notes, { notes = it }, "Notes", singleLine = false)

            Spacer(Modifier.height(12.dp))
            // Save stays disabled while the store name is empty or only whitespace, such as three
            // spaces.
            PrimaryButton("Save", enabled = storeName.isNotBlank()) {
                // onDone is passed along rather than called here, so the editor stays open unless
                // saveNoteEdits invokes it.
                scope.launch {
                    saveNoteEdits(existing, onDone, nameState, addressState, cityState, stateState, notesState, daysState, partsState)
                }
            }
            Spacer(Modifier.height(8.dp))
            if (onDelete != null) {
                // Deleting also closes the editor.
                SecondaryButton("Delete") { onDelete(); onDone() }
                Spacer(Modifier.height(8.dp))
            }
            // Cancel closes without saving, and the editor's remembered field values are dropped
            // once it leaves composition.
            SecondaryButton("Cancel", onClick = onDone)
        }
    }
}
