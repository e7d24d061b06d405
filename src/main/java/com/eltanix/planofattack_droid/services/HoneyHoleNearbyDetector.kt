package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.StoreRating
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * Finds a Honey Hole that makes a genuine on-corridor detour: close to the straight path
 * between the user and the next stop, not just a store miles off to the side. Uses a
 * perpendicular-distance + along-path-position test so collinear, far-off stores are excluded.
 */
object HoneyHoleNearbyDetector {
    /**
     * Legs shorter than this never get a detour suggestion.
     */
    private const val minLegMeters = 250.0
    private const val corridorMeters = 1600.0  // how far off the straight leg still counts as an on-corridor detour
    private const val minDistanceFromUser = 120.0  // closer than this and it's basically the same location, not a detour
    private const val alongPathMax = 1.08        // detour may be no farther from the user than this multiple of the leg distance

    /**
     * Best on-corridor Honey Hole candidate from the full store list, or null. A detour
     * qualifies only if it projects onto the interior of the user→next segment (fraction in
     * (0.04, 0.97)), lies within [corridorMeters] of that segment, is at least
     * [minDistanceFromUser] from the user, and within [alongPathMax] of the leg distance.
     * Ranked by perpendicular distance plus a small penalty for distance-from-user.
     */
    fun bestCandidate(
        among: List<StoreEntity>,
        user: GeoPoint,
        nextStop: StoreEntity,
        excludingIDs: Set<String>,
    ): StoreEntity? {
        // Never-again stores are dropped before any distance work, as are non-Honey Hole ratings.
        val honey = among.filter { it.rating == StoreRating.HONEY_HOLE && !it.neverAgain }
        val leg = user.distanceMeters(nextStop.point)
        // Short legs leave no room for a meaningful detour, so nothing is suggested below 250 m.
        if (leg < minLegMeters) return null

        // (store, detourScore) where a smaller score is a better on-corridor candidate.
        return honey.asSequence()
            .filter { it.id != nextStop.id }
            .filter { it.id !in excludingIDs }
            .filter { user.distanceMeters(it.point) >= minDistanceFromUser }
            .filter { user.distanceMeters(it.point) <= leg * alongPathMax }
            .mapNotNull { store ->
                val proj = project(user, nextStop.point, store.point) ?: return@mapNotNull null
                // Reject projections near either endpoint so a store beside the user or beside the
                // next stop does not count as a detour; only 0.04 < t < 0.97 passes.
                if (proj.fraction <= 0.04 || proj.fraction >= 0.97) return@mapNotNull null
                if (proj.perp > corridorMeters) return@mapNotNull null
                // Lower is better: e.g. 400 m off the leg and 2000 m from the user scores 400 +
                // 300 = 700.
                store to (proj.perp + user.distanceMeters(store.point) * 0.15)
            }
            .minByOrNull { it.second }
            ?.first
    }

    /**
     * Stores (excluding never-again ones) within [radiusMeters] by straight-line distance,
     * nearest first. NOT route-aware.
     */
    fun nearbyKnown(
        among: List<StoreEntity>,
        user: GeoPoint,
        excludingIDs: Set<String>,
        radiusMeters: Double = 2414.0,  // about 1.5 miles
    ): List<StoreEntity> =
        among.filter { !it.neverAgain }
            .filter { it.id !in excludingIDs }
            .filter { user.distanceMeters(it.point) <= radiusMeters }
            .sortedBy { user.distanceMeters(it.point) }

    /**
     * Project [point] onto the segment [origin]→[end] in a local flat-earth meter frame
     * centered on [origin]. Returns null for a degenerate (zero-length) segment.
     */
    private fun project(origin: GeoPoint, end: GeoPoint, point: GeoPoint): Projection? {
        val metersPerDegLat = 111_320.0
        // Longitude degrees shrink with latitude; scaling by the cosine of the leg's mean latitude
        // keeps x and y in comparable meters over short legs.
        val metersPerDegLon = 111_320.0 * cos(Math.toRadians((origin.latitude + end.latitude) / 2))
        fun vec(p: GeoPoint): Pair<Double, Double> =
            (p.longitude - origin.longitude) * metersPerDegLon to (p.latitude - origin.latitude) * metersPerDegLat

        val (ex, ey) = vec(end)
        val (px, py) = vec(point)
        val len2 = ex * ex + ey * ey
        // A leg under 1 m² squared length would make t divide by nearly zero, so no projection is
        // returned.
        if (len2 <= 1.0) return null

        // t is the fraction along the leg where the store's foot falls: 0 at the user, 1 at the
        // next stop, and outside 0..1 when it lies beyond either end.
        val t = (px * ex + py * ey) / len2
        val dx = px - ex * t
        val dy = py - ey * t
        return Projection(fraction = t, perp = sqrt(dx * dx + dy * dy))
    }

    private data class Projection(val fraction: Double, val perp: Double)
}
