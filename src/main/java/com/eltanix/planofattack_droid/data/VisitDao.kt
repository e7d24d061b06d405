/*
 * Reads and writes the visits table through Room: suspend queries by store, by trip or over all
 * rows, a Flow that emits again whenever the table changes, and upsert and delete calls.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface VisitDao {
    @Query("SELECT * FROM visits WHERE storeId = :storeId ORDER BY date DESC")
    suspend fun forStore(storeId: String): List<VisitEntity>

    /**
     * Ascending date, so trip visits come oldest first.
     */
    @Query("SELECT * FROM visits WHERE tripId = :tripId ORDER BY date")
    suspend fun forTrip(tripId: String): List<VisitEntity>

    @Query("SELECT * FROM visits ORDER BY date DESC")
    suspend fun getAll(): List<VisitEntity>

    /** Live stream of every visit, newest first. */
    @Query("SELECT * FROM visits ORDER BY date DESC")
    fun observeAll(): Flow<List<VisitEntity>>

    @Upsert
    suspend fun upsert(visit: VisitEntity)

    @Delete
    suspend fun delete(visit: VisitEntity)

    @Query("DELETE FROM visits")
    suspend fun deleteAll()
}
