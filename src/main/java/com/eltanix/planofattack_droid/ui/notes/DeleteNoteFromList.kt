/*
 * Deletes one store note by handing it to the repository held by the app.
 */
package com.eltanix.planofattack_droid.ui.notes

import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreNoteEntity

internal suspend fun deleteNoteFromList(note: StoreNoteEntity) {
    app().repository.deleteNote(note)
}
