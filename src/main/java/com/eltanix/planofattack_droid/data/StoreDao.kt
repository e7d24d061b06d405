/*
 * Room data access for the stores table. observeAll emits a fresh list whenever the table changes,
 * while getAll returns a one-time snapshot in the same order: pinned stores first, then by name.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface StoreDao {
    @Query("SELECT * FROM stores ORDER BY isPinned DESC, name ASC")
    fun observeAll(): Flow<List<StoreEntity>>

    @Query("SELECT * FROM stores ORDER BY isPinned DESC, name ASC")
    suspend fun getAll(): List<StoreEntity>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM stores WHERE id = :id LIMIT 1")
    suspend fun get(id: String): StoreEntity?

    @Query("SELECT * FROM stores WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<String>): List<StoreEntity>

    /**
     * SQLite REPLACE deletes the conflicting row and then inserts the new one, so this acts as an
     * insert-or-overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(store: StoreEntity)

    /**
     * Matches by primary key and changes nothing when no row matches, unlike upsert.
     */
    @Update
    suspend fun update(store: StoreEntity)

    @Query("DELETE FROM stores")
    suspend fun deleteAll()

    /**
     * Removes the row whose primary key matches the given entity.
     */
    @Delete
    suspend fun delete(store: StoreEntity)
}
