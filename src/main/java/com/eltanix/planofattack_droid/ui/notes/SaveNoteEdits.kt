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
    val base = existing ?: StoreNoteEntity(name = nameState.value)
    val updated = base.copy(
        name = nameState.value,
        address = addressState.value,
        city = cityState.value,
        state = stateState.value,
        notes = notesState.value,
        days = daysState.value.joinToString("|") { it.raw },
        parts = partsState.value.joinToString("|") { it.raw },
        updatedAt = System.currentTimeMillis(),
    )
    repo.upsertNote(updated)
    // Runs only after upsertNote returns. If the save throws, onDone is skipped.
    onDone()
}
