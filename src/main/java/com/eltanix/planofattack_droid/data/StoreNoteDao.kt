/*
 * Declares an interface for suspend reads and writes of StoreNoteEntity values, plus a Flow of the
 * full list.
 */
package com.eltanix.planofattack_droid.data

import kotlinx.coroutines.flow.Flow

interface StoreNoteDao {
    suspend fun getAll(): List<StoreNoteEntity>

    /**
     * Not a suspend function; callers get the list by collecting the returned Flow.
     */
    fun observeAll(): Flow<List<StoreNoteEntity>>

    suspend fun upsert(note: StoreNoteEntity)

    suspend fun delete(note: StoreNoteEntity)

    suspend fun deleteAll()
}
