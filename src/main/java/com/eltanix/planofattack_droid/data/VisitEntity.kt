/*
 * Room row for one visit, holding the counts found, a rating and notes; storeId and tripId are
 * nullable, so a visit need not belong to a trip.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.eltanix.planofattack_droid.model.StoreRating
import java.util.UUID

/**
 * One entry in a store's visit history.
 */
@Entity(tableName = "visits")
data class VisitEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val date: Long = System.currentTimeMillis(),
    val storeId: String?,
    val tripId: String?,
    val buysAdded: Int = 0,
    val thAdded: Int = 0,
    val sthAdded: Int = 0,
    val ratingRaw: String = StoreRating.OKAY.raw,
    val notes: String = "",
    val huntDurationMinutes: Int = 0,
) {
    /**
     * When fromRaw yields null, the rating reads as OKAY.
     */
    val rating: StoreRating get() = StoreRating.fromRaw(ratingRaw) ?: StoreRating.OKAY
}
