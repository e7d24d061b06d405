/*
 * Room access to the trips table. Flow queries emit again whenever the table changes, while
 * suspend queries read once. Every list query puts the most recently updated trips first.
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
interface TripDao {
    @Query("SELECT * FROM trips ORDER BY updatedDate DESC")
    fun observeAll(): Flow<List<TripEntity>>

    @Query("SELECT * FROM trips WHERE status = :status ORDER BY updatedDate DESC")
    fun observeByStatus(status: String): Flow<List<TripEntity>>

    @Query("SELECT * FROM trips ORDER BY updatedDate DESC")
    suspend fun getAll(): List<TripEntity>

    /**
     * Returns null when no trip has this id.
     */
    @Query("SELECT * FROM trips WHERE id = :id LIMIT 1")
    suspend fun get(id: String): TripEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(trip: TripEntity)

    /**
     * Matches by primary key, so a trip whose id has no stored row changes nothing here, unlike
     * upsert.
     */
    @Update
    suspend fun update(trip: TripEntity)

    @Delete
    suspend fun delete(trip: TripEntity)

    @Query("DELETE FROM trips")
    suspend fun deleteAll()
}
