package com.eltanix.planofattack_droid.data

import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.SearchResultStore
import com.eltanix.planofattack_droid.model.StoreRating
import com.eltanix.planofattack_droid.model.TripStatus
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Data access layer over the Room DAOs.
 */
class AppRepository(private val db: AppDatabase) {

    // ---- observable streams ----

    val stores = db.stores().observeAll()
    val trips = db.trips().observeAll()
    val notes = db.notes().observeAll()
    val series = db.wishlist().observeSeries()
    val items = db.wishlist().observeItems()
    val singles = db.wishlist().observeSingles()

    // ---- store reads ----

    suspend fun allStores() = db.stores().getAll()

    suspend fun allTrips() = db.trips().getAll()

    suspend fun store(id: String) = db.stores().get(id)

    suspend fun trip(id: String) = db.trips().get(id)

    suspend fun visitsForTrip(tripId: String) = db.visits().forTrip(tripId)

    suspend fun visitsForStore(storeId: String) = db.visits().forStore(storeId)

    /** The stores for the given ids, in the ids' order; unknown ids are skipped. */
    suspend fun storesInOrder(ids: List<String>): List<StoreEntity> {
        // An empty list returns early without querying.
        if (ids.isEmpty()) return emptyList()
        val byId = db.stores().getByIds(ids).associateBy { it.id }
        // Maps over the requested ids to keep caller order; duplicate ids give duplicate entries.
        return ids.mapNotNull { byId[it] }
    }

    // ---- mutations ----

    suspend fun upsertStore(store: StoreEntity) {
        db.stores().upsert(store)
    }

    suspend fun upsertTrip(trip: TripEntity) {
        db.trips().upsert(trip)
    }

    suspend fun upsertVisit(visit: VisitEntity) {
        db.visits().upsert(visit)
    }

    suspend fun upsertNote(note: StoreNoteEntity) {
        db.notes().upsert(note)
    }

    suspend fun deleteNote(note: StoreNoteEntity) {
        db.notes().delete(note)
    }

    suspend fun upsertSeries(series: WishlistSeriesEntity) {
        db.wishlist().upsertSeries(series)
    }

    suspend fun upsertItem(item: WishlistItemEntity) {
        db.wishlist().upsertItem(item)
    }

    suspend fun upsertSingle(single: WishlistSingleEntity) {
        db.wishlist().upsertSingle(single)
    }

    suspend fun deleteSeries(series: WishlistSeriesEntity) {
        // Items are removed before their series so no item is left pointing at a deleted series.
        db.wishlist().deleteItemsForSeries(series.id)
        db.wishlist().deleteSeries(series)
    }

    suspend fun deleteItem(item: WishlistItemEntity) {
        db.wishlist().deleteItem(item)
    }

    suspend fun deleteSingle(single: WishlistSingleEntity) {
        db.wishlist().deleteSingle(single)
    }

    // ---- store centralization / skip guard ----

    /**
     * Resolves the canonical store for a search result. Preference order:
     *  1. The result's pinned identity — look it up in the passed list, then in the local
     *     catalog.
     *  2. A nearby store from the passed list, skipping `neverAgain` stores.
     *  3. Otherwise materialize and persist a new [StoreEntity].
     */
    suspend fun resolveStore(
        result: SearchResultStore,
        existing: List<StoreEntity>
    ): StoreEntity {
        // A pinned identity wins over proximity: the passed list is checked first, then the
        // catalog, so a result pinned to a store missing from `existing` still maps to that store
        // instead of a neighbour.
        result.persistedStoreID?.let { id ->
            existing.firstOrNull { it.id == id.toString() }?.let { return it }
            db.stores().get(id.toString())?.let { return it }
        }
        // Only reached when there is no pinned id or it matched nothing; the first near store in
        // list order wins, and `neverAgain` stores are never picked here.
        existing.firstOrNull {
            !it.neverAgain && it.isNear(result.latitude, result.longitude)
        }?.let { return it }

        // Reuse the pinned identity if there is one, otherwise mint a new one.
        val id = result.persistedStoreID ?: UUID.randomUUID()
        return StoreEntity(
            id = id.toString(),
            name = result.name,
            address = result.address,
            latitude = result.latitude,
            longitude = result.longitude,
            mapItemIdentifier = result.mapItemIdentifier
        ).also { db.stores().upsert(it) }
    }

    // ---- hunt flow ----

    /** Creates and persists a new trip over the given stores. */
    suspend fun createTrip(
        name: String,
        stores: List<StoreEntity>,
        start: GeoPoint,
        status: TripStatus,
        estimatedMinutes: Int,
        optimizedMinutes: Int,
        huntStartedAt: Long? = null
    ): TripEntity {
        val trip = TripEntity(
            name = name,
            statusRaw = status.raw,
            startingLatitude = start.latitude,
            startingLongitude = start.longitude,
            estimatedDurationMinutes = estimatedMinutes,
            optimizedDurationMinutes = if (optimizedMinutes > 0) optimizedMinutes else estimatedMinutes,
            orderedStoreIDs = stores.map { it.id }.joinIds(),
            huntStartedAt = huntStartedAt
        )
        db.trips().upsert(trip)
        return trip
    }

    /** Only one hunt may be in progress at a time: complete any others. */
    suspend fun closeOtherInProgress(exceptId: String? = null) {
        // Every in-progress trip other than `exceptId` is completed; with a null `exceptId`, all
        // of them are.
        db.trips().getAll()
            .filter { it.status == TripStatus.IN_PROGRESS && it.id != exceptId }
            .forEach {
                db.trips().upsert(
                    it.copy(statusRaw = TripStatus.COMPLETED.raw, completedDate = System.currentTimeMillis())
                )
            }
    }

    /**
     * Records a store visit: writes the [VisitEntity] and rolls the
     * additive stat deltas + last-visit snapshot into the store.
     * Returns the trip paired with the updated store entity.
     */
    suspend fun recordVisit(
        trip: TripEntity,
        store: StoreEntity,
        buys: Int,
        th: Int,
        sth: Int,
        rating: StoreRating,
        notes: String,
        durationMinutes: Int
    ): Pair<TripEntity, StoreEntity> {
        // The visit row keeps the exact deltas added here, which is what lets
        // deleteVisitAndRollback subtract them later.
        db.visits().upsert(
            VisitEntity(
                storeId = store.id,
                tripId = trip.id,
                buysAdded = buys,
                thAdded = th,
                sthAdded = sth,
                ratingRaw = rating.raw,
                notes = notes,
                huntDurationMinutes = durationMinutes
            )
        )
        val updated = store.copy(
            buysCount = store.buysCount + buys,
            treasureHuntCount = store.treasureHuntCount + th,
            superTreasureHuntCount = store.superTreasureHuntCount + sth,
            ratingRaw = rating.raw,
            lastVisitedDate = System.currentTimeMillis()
        )
        db.stores().upsert(updated)
        return trip to updated
    }

    /** Rolls a visit's additive contribution out of the store and deletes the row. */
    suspend fun deleteVisitAndRollback(visit: VisitEntity) {
        // A visit with no store id, or whose store no longer exists, is just deleted with nothing
        // rolled back.
        visit.storeId?.let { db.stores().get(it) }?.let { store ->
            db.stores().upsert(
                store.copy(
                    buysCount = maxOf(0, store.buysCount - visit.buysAdded),
                    treasureHuntCount = maxOf(0, store.treasureHuntCount - visit.thAdded),
                    superTreasureHuntCount =
                        maxOf(0, store.superTreasureHuntCount - visit.sthAdded)
                )
            )
        }
        db.visits().delete(visit)
    }

    /** Marks a hunt completed and stamps it with its roll-up stats. */
    suspend fun finishHunt(
        trip: TripEntity,
        storesHit: Int,
        buys: Int,
        th: Int,
        sth: Int,
        actualMinutes: Int
    ) {
        db.trips().upsert(
            trip.copy(
                statusRaw = TripStatus.COMPLETED.raw,
                completedDate = System.currentTimeMillis(),
                storesHit = storesHit,
                totalBuysFound = buys,
                totalTHFound = th,
                totalSTHFound = sth,
                actualDurationMinutes = actualMinutes,
                pausedAt = null
            )
        )
    }

    /**
     * Deletes a hunt: removes its visits, rolls each affected store's aggregate
     * history (last-rating / last-visited) back to the next-most-recent
     * surviving visit, and drops the trip record.
     */
    suspend fun deleteHunt(trip: TripEntity) {
        // Visits are rolled back first, while the store rows still carry their counts, and only
        // then is history re-derived.
        db.visits().forTrip(trip.id).forEach { deleteVisitAndRollback(it) }
        // Re-derive each route store's last rating / visit date from its surviving visits.
        trip.storeIdList.forEach { id ->
            db.stores().get(id)?.let { refreshStoreHistory(it) }
        }
        db.trips().delete(trip)
    }

    /**
     * Re-derives a store's aggregate history (last rating / visit date) from its
     * remaining visits, so the store's displayed history reflects the surviving visits.
     */
    suspend fun refreshStoreHistory(store: StoreEntity) {
        // Newest first; with no remaining visits both history fields are cleared to null.
        val remaining = db.visits().forStore(store.id).sortedByDescending { it.date }
        val latest = remaining.firstOrNull()
        db.stores().upsert(
            store.copy(
                ratingRaw = latest?.ratingRaw,
                lastVisitedDate = latest?.date
            )
        )
    }

    // ---- route ops ----

    /**
     * Clones a trip's stop sequence into a fresh SAVED trip. Stops resolve
     * via the trip's stored id list first and its visit rows after that.
     */
    suspend fun cloneToSaved(
        source: TripEntity,
        existingNames: List<String>
    ): TripEntity {
        val ordered = resolveRouteStores(source)
        // The larger of the two durations becomes the clone's estimate; for example, 40 estimated
        // and 55 optimized gives 55.
        val estimate = maxOf(source.estimatedDurationMinutes, source.optimizedDurationMinutes)
        val clone = TripEntity(
            name = uniqueCloneName(source.name, existingNames),
            statusRaw = TripStatus.SAVED.raw,
            startingLatitude = source.startingLatitude,
            startingLongitude = source.startingLongitude,
            estimatedDurationMinutes = estimate,
            optimizedDurationMinutes =
                if (source.baselineOptimizedMinutes > 0) source.baselineOptimizedMinutes else estimate,
            orderedStoreIDs = ordered.map { it.id }.joinIds()
        )
        db.trips().upsert(clone)
        return clone
    }

    suspend fun resolveRouteStores(source: TripEntity): List<StoreEntity> {
        val allStores = db.stores().getAll().associateBy { it.id }
        // Keeps the first occurrence of each id: list stops keep their order, and visit-only
        // stores are appended after them. Ids with no store are dropped.
        val seen = LinkedHashSet<String>()
        val ordered = mutableListOf<StoreEntity>()

        fun append(id: String) {
            val store = allStores[id] ?: return
            if (seen.add(id)) ordered.add(store)
        }

        source.storeIdList.forEach(::append)
        db.visits().forTrip(source.id).forEach { visit ->
            visit.storeId?.let(::append)
        }
        return ordered
    }

    /** Hard-deletes a still-in-progress hunt and rolls back its visits. */
    suspend fun endInProgressWithoutSaving(trip: TripEntity) {
        db.visits().forTrip(trip.id).forEach { deleteVisitAndRollback(it) }
        db.trips().delete(trip)
    }

    /** Wipes every persisted record (trips, visits, stores, wishlist, notes). */
    suspend fun clearAllData() {
        db.trips().getAll().forEach { db.trips().delete(it) }
        db.visits().getAll().forEach { db.visits().delete(it) }
        db.stores().getAll().forEach { db.stores().delete(it) }
        // Items go before series here too, matching deleteSeries.
        db.wishlist().getItems().forEach { db.wishlist().deleteItem(it) }
        db.wishlist().getSeries().forEach { db.wishlist().deleteSeries(it) }
        db.wishlist().getSingles().forEach { db.wishlist().deleteSingle(it) }
        db.notes().getAll().forEach { db.notes().delete(it) }
    }

    companion object {
        /** `name - Cloned`, then `name - Cloned n` for collisions. */
        fun uniqueCloneName(original: String, existing: List<String>): String {
            // Strips a trailing " - Cloned" or " - Cloned n" suffix first, so cloning a clone
            // yields "X - Cloned 2" rather than "X - Cloned - Cloned".
            var base = original.replace(Regex("""\s-\sCloned(?:\s\d+)?$"""), "")
            // Then drops a trailing " (n)" counter; a name that reduces to blank falls back to
            // "Trip".
            base = base.replace(Regex("""\s\(\d+\)$"""), "").trim()
            if (base.isEmpty()) base = "Trip"
            val taken = existing.toSet()
            val first = "$base - Cloned"
            if (first !in taken) return first
            // Numbering starts at 2 because the unnumbered "base - Cloned" counts as the first;
            // the loop always terminates since `taken` is finite.
            var n = 2
            while (true) {
                val candidate = "$base - Cloned $n"
                if (candidate !in taken) return candidate
                n++
            }
        }
    }
}
