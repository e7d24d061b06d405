/*
 * Builds candidate driving routes from a store shortlist, a start point and a minute budget.
 * generateOptions first tries one nearest-neighbour route over all eligible stores. If that route
 * runs over budget, anchors plus each ranked cluster, and then any leftover stores, are trimmed by
 * fitToBudget, and distinct store sets are collected until there are three. Every cost check goes
 * through stats, which adds 15 minutes per stop to the DriveTimeService route estimate, so all
 * budget comparisons share one cost model. feelingLucky, bestInsertion and insertStoresOptimally
 * reuse the same ordering and cost helpers to build or edit a single route.
 */
package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.Geo
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.RouteOption
import com.eltanix.planofattack_droid.model.SearchRadius
import java.util.UUID
import kotlin.math.max

/**
 * Cluster-based route generation.
 *
 *  - **Route 1:** if the whole shortlist fits in the drive budget -> one route -> title "Route 1".
 *  - Otherwise: **anchors** = stores within 1 mile (straight-line) of the start; they are part of every
 *    fitted route. The remaining stores are grouped into geographic clusters (agglomerative, by driving
 *    time) and ranked by route_ratio = (Σ route scores + 1.0×count) / max(1, nearest-to-home + intra-route).
 *  - Each ranked cluster plus the anchors is fitted to the budget; up to 3 distinct routes are kept,
 *    leftover stores may fill a further route, and the result is renumbered after sorting.
 */
class RouteGenerator(private val drive: DriveTimeService = DriveTimeService()) {

    /**
     * minutes already includes stop time, not just driving; showScore is true when any store in
     * the route has history.
     */
    data class RouteStats(val minutes: Int, val miles: Double, val score: Int, val showScore: Boolean)

    suspend fun generateOptions(
        stores: List<StoreEntity>, start: GeoPoint, availableMinutes: Int
    ): List<RouteOption> {
        /**
         * Stores flagged neverAgain are excluded from every route this method produces.
         */
        val candidates = stores.filter { !it.neverAgain }
        if (candidates.isEmpty()) return emptyList()

        // Everything fits -> a single route.
        val full = nearestNeighbor(candidates, start)
        val fullStats = stats(full, start)
        /**
         * The budget is inclusive: a route costing exactly availableMinutes is accepted.
         */
        if (fullStats.minutes <= availableMinutes) {
            return listOf(toOption("Route 1", full, start, fullStats))
        }

        /**
         * Anchors use straight-line distance, not driving time; remainder is matched by id, so any
         * entry sharing an anchor's id is also excluded.
         */
        val anchors = candidates.filter { start.distanceMeters(it.point) <= ANCHOR_METERS }
        val remainder = candidates.filter { s -> anchors.none { it.id == s.id } }
        /**
         * When every candidate is an anchor, only one store set is possible, so anchors are fitted
         * alone.
         */
        if (remainder.isEmpty()) {
            val fitted = fitToBudget(anchors, emptyList(), start, availableMinutes)
            return if (fitted.isEmpty()) emptyList()
            else listOf(toOption("Route 1", fitted, start, stats(fitted, start)))
        }

        val clusters = agglomerativeClusters(remainder)
        /**
         * Highest ratio first, so the strongest clusters claim the three option slots before
         * weaker ones.
         */
        val ranked = clusters.map { it to clusterRatio(it, start) }.sortedByDescending { it.second }.map { it.first }

        val options = mutableListOf<RouteOption>()
        /**
         * Holds the store-id set of each accepted route, so two clusters trimmed down to the same
         * stores (for example, anchors only) yield one option.
         */
        val seenSets = mutableSetOf<Set<String>>()
        for (cluster in ranked) addFitted(options, anchors, start, availableMinutes, seenSets, cluster)

        if (options.size < 3) {
            // storeIDs are UUIDs, so they are turned back into strings to compare with
            // StoreEntity.id.
            val covered = options.flatMap { it.storeIDs }.map { it.toString() }.toSet()
            val leftover = remainder.filter { it.id !in covered }
            if (leftover.isNotEmpty()) addFitted(options, anchors, start, availableMinutes, seenSets, leftover)
        }
        if (options.isEmpty()) addFitted(options, anchors, start, availableMinutes, seenSets, remainder)

        /**
         * Sorted by score, then store count, then shorter time; titles are reassigned so "Route 1"
         * is the top option, replacing the provisional titles from addFitted.
         */
        return options.sortedWith(
            compareByDescending<RouteOption> { it.score }
                .thenByDescending { it.storeIDs.size }
                .thenBy { it.totalMinutes }
        ).mapIndexed { i, o -> o.copy(title = "Route ${i + 1}") }
    }

    private suspend fun addFitted(
        options: MutableList<RouteOption>, anchors: List<StoreEntity>, start: GeoPoint,
        availableMinutes: Int, seenSets: MutableSet<Set<String>>, poolExtra: List<StoreEntity>
    ) {
        // Once three options exist, further calls do nothing.
        if (options.size >= 3) return
        val fitted = fitToBudget(anchors, poolExtra, start, availableMinutes)
        if (fitted.isEmpty()) return
        val ids = fitted.map { it.id }.toSet()
        // Set.add returns false for an id set already kept, so duplicate routes are dropped.
        if (!seenSets.add(ids)) return
        options += toOption("Route ${options.size + 1}", fitted, start, stats(fitted, start))
    }

    /** Greedily build a route from a shuffled subset that still fits the budget (feeling lucky). */
    suspend fun feelingLucky(stores: List<StoreEntity>, start: GeoPoint, availableMinutes: Int): RouteOption? {
        // Shuffling makes each call pick differently; a store is kept only if the reordered route
        // with it still fits, and skipped stores are never retried.
        val candidates = stores.filter { !it.neverAgain }.shuffled()
        val pick = mutableListOf<StoreEntity>()
        for (s in candidates) {
            val trial = nearestNeighbor(pick + s, start)
            if (stats(trial, start).minutes <= availableMinutes) pick += s
        }
        if (pick.isEmpty()) return null
        val ordered = nearestNeighbor(pick, start)
        return toOption("Feeling Lucky", ordered, start, stats(ordered, start))
    }

    /**
     * Costs the caller's order as given, without reordering.
     */
    suspend fun estimate(ordered: List<StoreEntity>, start: GeoPoint): RouteStats = stats(ordered, start)

    /** Cheapest insertion point for a new store into an existing route. */
    suspend fun bestInsertion(
        existing: List<StoreEntity>, newStore: StoreEntity, start: GeoPoint
    ): List<StoreEntity> {
        if (existing.isEmpty()) return listOf(newStore)
        // Starts from appending at the end; trials are at indices 0..size, e.g. for [A,B]:
        // [N,A,B], [A,N,B], [A,B,N]. Only a strictly cheaper trial replaces it, so ties keep the
        // append.
        var best: List<StoreEntity> = existing + newStore
        var bestMin = stats(best, start).minutes
        for (i in 0..existing.size) {
            val trial = existing.toMutableList().also { it.add(i, newStore) }
            val m = stats(trial, start).minutes
            if (m < bestMin) { bestMin = m; best = trial }
        }
        return best
    }

    suspend fun insertStoresOptimally(
        existing: List<StoreEntity>, newStores: List<StoreEntity>, start: GeoPoint
    ): List<StoreEntity> {
        var current = existing
        // Stores already present by id are skipped; each insertion sees earlier inserted stores,
        // so the result depends on the order of newStores.
        for (s in newStores) if (current.none { it.id == s.id }) current = bestInsertion(current, s, start)
        return current
    }

    // MARK: - Clustering / budget fitting

    /** Nearest-neighbour ordering starting from `start` (driving time). */
    private suspend fun nearestNeighbor(stores: List<StoreEntity>, start: GeoPoint): List<StoreEntity> {
        val remaining = stores.toMutableList()
        val ordered = mutableListOf<StoreEntity>()
        var current = start
        while (remaining.isNotEmpty()) {
            // Greedy choice of the closest store by drive time; each step queries every remaining
            // store, and minBy keeps the first store on ties.
            val next = remaining.minBy { drive.driveTimeMinutes(current, it.point) }
            remaining.remove(next)
            ordered += next
            current = next.point
        }
        return ordered
    }

    /**
     * Agglomerative clustering by min pairwise driving time: merges the closest pair while it is within
     * [CLUSTER_MERGE_MINUTES]; keeps at most 4 clusters.
     */
    private suspend fun agglomerativeClusters(stores: List<StoreEntity>): List<List<StoreEntity>> {
        val clusters: MutableList<MutableList<StoreEntity>> = stores.map { mutableListOf(it) }.toMutableList()
        while (clusters.size > 1) {
            var bestMin = Double.MAX_VALUE
            var bi = -1
            var bj = -1
            for (i in clusters.indices) {
                for (j in i + 1 until clusters.size) {
                    val d = minPairwise(clusters[i], clusters[j])
                    if (d < bestMin) { bestMin = d; bi = i; bj = j }
                }
            }
            // Single linkage: clusters merge while their closest pair is within the threshold,
            // e.g. 7 minutes merges and 9 stops.
            if (bestMin > CLUSTER_MERGE_MINUTES) break
            // bj is always greater than bi, so removing bj after the merge leaves bi's index
            // unchanged.
            clusters[bi].addAll(clusters[bj])
            clusters.removeAt(bj)
        }
        if (clusters.size > 4) {
            // Beyond four clusters, those with the highest strength (the same numerator as
            // clusterRatio) are kept; stores in dropped clusters can still appear through the
            // leftover pass in generateOptions.
            return clusters.sortedByDescending { c -> c.sumOf { it.routeScore } + c.size * DENSITY_BONUS }
                .take(4)
        }
        return clusters
    }

    private suspend fun minPairwise(a: List<StoreEntity>, b: List<StoreEntity>): Double {
        var min = Double.MAX_VALUE
        for (sa in a) for (sb in b) {
            val m = drive.driveTimeMinutes(sa.point, sb.point).toDouble()
            if (m < min) min = m
        }
        return min
    }

    /** Cluster value per minute: score plus density bonus over entry drive time plus intra-cluster route time. */
    private suspend fun clusterRatio(cluster: List<StoreEntity>, start: GeoPoint): Double {
        // Example: scores 2, 3 and 5 give 10 + 3×1.0 = 13; with a nearest drive of 10 and an intra
        // cost of 40, the ratio is 13/50 = 0.26.
        val strength = cluster.sumOf { it.routeScore } + cluster.size * DENSITY_BONUS
        val nearest = cluster.minOf { drive.driveTimeMinutes(start, it.point).toDouble() }
        // The entry is chosen by straight-line distance, so it may differ from the store that gave
        // the nearest drive time.
        val entry = cluster.minBy { start.distanceMeters(it.point) }
        val ordered = nearestNeighbor(cluster, entry.point)
        // Intra cost counts 15 minutes per stop as well as driving between stops.
        val intra = stats(ordered, entry.point).minutes.toDouble()
        // The floor of 1.0 prevents division by zero when both costs are 0.
        return strength / max(1.0, nearest + intra)
    }

    /** Drops stores (non-anchors first) until the ordered route fits the budget. */
    private suspend fun fitToBudget(
        anchors: List<StoreEntity>, cluster: List<StoreEntity>, start: GeoPoint, budget: Int
    ): List<StoreEntity> {
        // distinctBy keeps the first occurrence, so the anchor copy of a store wins.
        val pool = (anchors + cluster).distinctBy { it.id }.toMutableList()
        if (pool.isEmpty()) return emptyList()
        val anchorIds = anchors.map { it.id }.toSet()
        var ordered = nearestNeighbor(pool, start)
        while (stats(ordered, start).minutes > budget) {
            // Non-anchors are dropped first, and anchors only once none remain; the lowest
            // routeScore goes, with ties broken by id. The route is re-ordered after each drop
            // because the nearest-neighbour order can change.
            val candidates = pool.filter { it.id !in anchorIds }.ifEmpty { pool }
            val drop = candidates.minWith(compareBy<StoreEntity> { it.routeScore }.thenBy { it.id })
            pool.removeAll { it.id == drop.id }
            // Empty means even a single remaining store cannot fit the budget.
            if (pool.isEmpty()) return emptyList()
            ordered = nearestNeighbor(pool, start)
        }
        return ordered
    }

    private suspend fun stats(ordered: List<StoreEntity>, start: GeoPoint): RouteStats {
        // The route is costed from start through the stores in the given order.
        val (driveMin, meters) = drive.estimateRoute(start, ordered.map { it.point })
        // 15 minutes per stop plus driving time.
        val minutes = ordered.size * 15 + driveMin
        val miles = meters / SearchRadius.metersPerMile
        val score = ordered.sumOf { it.routeScore }
        val showScore = ordered.any { it.hasHistory }
        return RouteStats(minutes, miles, score, showScore)
    }

    private suspend fun toOption(
        title: String, stores: List<StoreEntity>, start: GeoPoint, stats: RouteStats
    ): RouteOption {
        // The centroid is a plain average of latitudes and longitudes; generalDirection names the
        // bearing from start toward it.
        val centroid = if (stores.isEmpty()) start
        else GeoPoint(stores.map { it.latitude }.average(), stores.map { it.longitude }.average())
        return RouteOption(
            id = UUID.randomUUID(),
            title = title,
            generalDirection = Geo.directionName(Geo.bearingDegrees(start, centroid)),
            storeIDs = stores.map { UUID.fromString(it.id) },
            totalMinutes = stats.minutes,
            totalMiles = stats.miles,
            score = stats.score,
            showScore = stats.showScore
        )
    }

    companion object {
        const val ANCHOR_METERS = 1609.34       // 1 mile
        /**
         * Threshold in driving minutes for agglomerativeClusters to merge two clusters.
         */
        const val CLUSTER_MERGE_MINUTES = 8.0
        /**
         * Added per store in both cluster strength and clusterRatio, so larger clusters rank
         * higher.
         */
        const val DENSITY_BONUS = 1.0
    }
}
