package com.eltanix.planofattack_droid.ui.notes

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreNoteEntity
import com.eltanix.planofattack_droid.model.StockDayPart
import com.eltanix.planofattack_droid.model.StockWeekday
import kotlin.collections.joinToString

internal suspend fun saveNoteEdits(
    existing: StoreNoteEntity?,
    onDone: () -> Unit,
    nameState: MutableState<String>,
    addressState: MutableState<String>,
    cityState: MutableState<String>,
    stateState: MutableState<String>,
    notesState: MutableState<String>,
    daysState: MutableState<Set<StockWeekday>>,
    partsState: MutableState<Set<StockDayPart>>,
) {
    val repo = app().repository
    // A missing note starts as a new entity. An existing one is copied, so fields the form doesn't
    // edit keep their stored values.
    val base = existing ?: StoreNoteEntity(storeName = nameState.value)
    val updated = base.copy(
        storeName = nameState.value,
        address = addressState.value,
        city = cityState.value,
        state = stateState.value,
        notes = notesState.value,
        // An edited note with no weekday picked is saved as every weekday, so it still counts as
        // stocking on all days; a new note keeps its selection as chosen, including an empty one.
        stockWeekdaysRaw = (if (existing != null && daysState.value.isEmpty()) StockWeekday.entries else daysState.value).joinToString("|") { it.raw },
        // An empty window selection on an edited note is saved as every day part, in the same way.
        stockDayPartsRaw = (if (existing != null && partsState.value.isEmpty()) StockDayPart.entries else partsState.value).joinToString("|") { it.raw },
        updatedDate = System.currentTimeMillis(),
    )
    repo.upsertNote(updated)
    // Runs only after upsertNote returns. If the save throws, onDone is skipped.
    onDone()
}
