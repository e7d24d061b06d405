package com.eltanix.planofattack_droid.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.TripStatus
import java.util.UUID

/**
 * A saved route: store IDs in order, estimated time and the starting point.
 * Carries metadata (planned date, status, live-hunt bookkeeping). Stores the
 * starting point inline rather than as a separate entity.
 */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val name: String,
    val plannedDate: Long? = null,
    val createdDate: Long = System.currentTimeMillis(),
    val statusRaw: String = TripStatus.SAVED.raw,
    val currentStopIndex: Int = 0,

    // Starting point of the trip; required on every trip.
    val startingLatitude: Double,
    val startingLongitude: Double,
    val estimatedDurationMinutes: Int = 0,
    /** Optimized duration in minutes; zero when not set. */
    val optimizedDurationMinutes: Int = 0,
    /** Comma-separated store IDs, in route order. */
    val orderedStoreIDs: String = "",

    val completedDate: Long? = null,
    val storesHit: Int = 0,
    val totalBuysFound: Int = 0,
    val totalTHFound: Int = 0,
    val totalSTHFound: Int = 0,
    val actualDurationMinutes: Int = 0,

    // Live-hunt bookkeeping.
    val huntStartedAt: Long? = null,
    val pausedAt: Long? = null,
    val remainingDurationMinutes: Int = 0,
) {
    /**
     * Decoded on every read from statusRaw, so only the raw string is persisted.
     */
    val status: TripStatus get() = TripStatus.fromRaw(statusRaw)

    /**
     * Rebuilt from the two inline columns on each access; a new GeoPoint every time.
     */
    val startPoint: GeoPoint get() = GeoPoint(startingLatitude, startingLongitude)

    /** Store IDs in stored order. */
    val storeIdList: List<String>
        get() = if (orderedStoreIDs.isBlank()) emptyList()
                else orderedStoreIDs.split(",")

    /**
     * Falls back to the estimate when no optimized duration was set (zero or negative); e.g.
     * optimized 0, estimated 95 gives 95, optimized 80 gives 80.
     */
    val baselineOptimizedMinutes: Int
        get() = if (optimizedDurationMinutes > 0) optimizedDurationMinutes else estimatedDurationMinutes
}
