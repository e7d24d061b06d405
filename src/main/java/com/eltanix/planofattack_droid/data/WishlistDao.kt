/*
 * Room data access for the wish list's three tables. Each table has a Flow query that emits again
 * whenever the table changes, and a one-shot suspend query with the same ordering. Each also has a
 * REPLACE insert used as an upsert, and a delete by primary key and for the whole table. Items can
 * also be read or deleted for one series.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * DAO for the Figure Wish List feature: series, the items within each series,
 * and standalone singles.
 */
@Dao
interface WishlistDao {

    // ── Series ───────────────────────────────────────────────────────────
    @Query("SELECT * FROM figure_wishlist_series ORDER BY sort_order ASC, name ASC")
    fun observeSeries(): Flow<List<WishlistSeriesEntity>>

    /**
     * Uses the same ordering as observeSeries, so a snapshot lines up with what the Flow emits;
     * rows with equal sort_order fall back to name.
     */
    @Query("SELECT * FROM figure_wishlist_series ORDER BY sort_order ASC, name ASC")
    suspend fun getSeries(): List<WishlistSeriesEntity>

    /**
     * REPLACE deletes the conflicting row before inserting, so re-saving an existing series can
     * trigger the items table's CASCADE foreign key and drop that series' items.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSeries(series: WishlistSeriesEntity)

    /**
     * Through the items table's CASCADE foreign key, clearing series can also clear every item
     * pointing at one; items whose series_id is null stay.
     */
    @Query("DELETE FROM figure_wishlist_series")
    suspend fun deleteAllSeries()

    @Delete
    suspend fun deleteSeries(series: WishlistSeriesEntity)

    // ── Items ────────────────────────────────────────────────────────────
    @Query("SELECT * FROM figure_wishlist_items ORDER BY series_id ASC, position ASC")
    fun observeItems(): Flow<List<WishlistItemEntity>>

    /**
     * SQLite orders NULL before any value ascending, so items with no series come first.
     */
    @Query("SELECT * FROM figure_wishlist_items ORDER BY series_id ASC, position ASC")
    suspend fun getItems(): List<WishlistItemEntity>

    /**
     * `series_id = :seriesId` never matches NULL, so items without a series are never returned
     * here.
     */
    @Query("SELECT * FROM figure_wishlist_items WHERE series_id = :seriesId ORDER BY position ASC")
    suspend fun itemsForSeries(seriesId: String): List<WishlistItemEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertItem(item: WishlistItemEntity)

    /**
     * Like itemsForSeries, this leaves items with a null series_id untouched.
     */
    @Query("DELETE FROM figure_wishlist_items WHERE series_id = :seriesId")
    suspend fun deleteItemsForSeries(seriesId: String)

    @Query("DELETE FROM figure_wishlist_items")
    suspend fun deleteAllItems()

    @Delete
    suspend fun deleteItem(item: WishlistItemEntity)

    // ── Singles ──────────────────────────────────────────────────────────
    @Query("SELECT * FROM figure_wishlist_singles ORDER BY release_date DESC, name ASC")
    fun observeSingles(): Flow<List<WishlistSingleEntity>>

    /**
     * Descending order puts NULL release dates last in SQLite, so undated singles follow dated
     * ones, sorted by name.
     */
    @Query("SELECT * FROM figure_wishlist_singles ORDER BY release_date DESC, name ASC")
    suspend fun getSingles(): List<WishlistSingleEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSingle(single: WishlistSingleEntity)

    @Query("DELETE FROM figure_wishlist_singles")
    suspend fun deleteAllSingles()

    @Delete
    suspend fun deleteSingle(single: WishlistSingleEntity)
}
