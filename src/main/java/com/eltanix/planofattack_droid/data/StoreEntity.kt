package com.eltanix.planofattack_droid.data

import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.StoreRating
import java.util.UUID

/**
 * Id defaults to a fresh random UUID per construction, so copies must pass it explicitly.
 */
data class StoreEntity(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val mapItemIdentifier: String? = null,
    val buysCount: Int = 0,
    val treasureHuntCount: Int = 0,
    val superTreasureHuntCount: Int = 0,
    val ratingRaw: String? = null,
    val lastVisitedDate: Long? = null,
    val neverAgain: Boolean = false,
    /// Case letter last reported at this store, if any.
    val lastReportedCaseLetter: String? = null,
    val category: String = "hotWheels",
) {
    val rating: StoreRating?
        get() = StoreRating.fromRaw(ratingRaw)

    val point: GeoPoint
        get() = GeoPoint(latitude, longitude)

    val hasHistory: Boolean
        get() = rating != null || buysCount > 0 || treasureHuntCount > 0 ||
            superTreasureHuntCount > 0 || lastVisitedDate != null

    /// 0 for stores without any history.
    val routeScore: Int
        get() {
            // Without this guard a store with no history could still score through a rating
            // contribution; routeScore stays 0 until some rating, count or visit exists.
            if (!hasHistory) return 0
            // A super treasure hunt counts double: rating contribution 1, two treasure hunts and
            // one super give 1 + 2 + 2 = 5.
            return (rating?.routeScoreContribution ?: 0) +
                treasureHuntCount + superTreasureHuntCount * 2
        }

    /// True for a Stinker that was never visited or was visited within the
    /// last 60 days.
    val isStinkerGrayed: Boolean
        get() {
            if (rating != StoreRating.STINKER) return false
            // A never-visited Stinker stays grayed, unlike isDueForRevisit, which returns false
            // without a visit.
            val visited = lastVisitedDate ?: return true
            return daysSince(visited) < 60
        }

    /// True if this store is not flagged "never again" and its last visit was
    /// 60+ days ago.
    val isDueForRevisit: Boolean
        get() {
            val visited = lastVisitedDate ?: return false
            // At exactly 60 days a store is due, while a Stinker stops being grayed.
            return !neverAgain && daysSince(visited) >= 60
        }

    /// Days since the last visit, or null if this store has never been visited.
    val daysSinceLastVisit: Int?
        get() = lastVisitedDate?.let { daysSince(it) }

    /// 50m default radius.
    fun isNear(lat: Double, lon: Double, meters: Double = 50.0): Boolean =
        point.distanceMeters(GeoPoint(lat, lon)) <= meters
}
