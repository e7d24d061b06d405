/*
 * Calls AppRepository against the running app's Room database, wrapping its suspend calls in
 * runBlocking, in the order the screens would. Helpers save stores and create trips first. Each
 * test then records visits, finishes, deletes or clones trips and reads stores, trips and visits
 * back. The checks cover the counts, ratings and last-visit dates the repository derives from the
 * visits. The single() calls and the count of four stores need each test to start from an empty
 * database.
 */
package com.eltanix.planofattack_droid.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.SearchResultStore
import com.eltanix.planofattack_droid.model.StoreRating
import com.eltanix.planofattack_droid.model.TripStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.UUID

/** AppRepository against the app's real Room database, called the way the screens call it. */
@RunWith(AndroidJUnit4::class)
class RepositoryTest {
    /**
     * A getter, so each use resolves the repository of the current application instance.
     */
    private val repo get() = PlanOfAttackApp.instance.repository
    /**
     * The starting point passed to every trip created here.
     */
    private val start = GeoPoint(39.9612, -82.9988)

    /**
     * Saves the store before returning it, so tests can hand it straight to trips and visits and
     * compare repository reads against it.
     */
    private fun store(name: String, lat: Double = 39.9612, lon: Double = -82.9837, neverAgain: Boolean = false) =
        StoreEntity(name = name, address = "$name address", latitude = lat, longitude = lon, neverAgain = neverAgain)
            .also { runBlocking { repo.upsertStore(it) } }

    /**
     * Always passes 60 and 50; the clone test checks these come back as estimatedDurationMinutes
     * and baselineOptimizedMinutes.
     */
    private fun trip(name: String, stores: List<StoreEntity>, status: TripStatus = TripStatus.IN_PROGRESS) =
        runBlocking { repo.createTrip(name, stores, start, status, 60, 50) }

    @Test
    fun visitRollbackNeverTakesStoreTotalsBelowZero() = runBlocking {
        val shop = store("Kroger")
        val hunt = trip("Run", listOf(shop))
        // The second part of the returned pair is the updated store. From zero counts, logging 3
        // buys, 1 TH and 1 STH leaves totals of 3, 1 and 1, and the final 12 is kept as the
        // visit's huntDurationMinutes.
        val (_, updated) = repo.recordVisit(hunt, shop, 3, 1, 1, StoreRating.HONEY_HOLE, "top shelf", 12)
        assertEquals(listOf(3, 1, 1), listOf(updated.buysCount, updated.treasureHuntCount, updated.superTreasureHuntCount))
        assertEquals(updated, repo.store(shop.id))
        val visit = repo.visitsForTrip(hunt.id).single()
        assertEquals(listOf(3, 1, 1, 12), listOf(visit.buysAdded, visit.thAdded, visit.sthAdded, visit.huntDurationMinutes))
        assertEquals(StoreRating.HONEY_HOLE, visit.rating)

        // Lowering buysCount to 1 means undoing 3 buys would give -2; the expected 0 shows the
        // rollback stops at zero. TH and STH go from 1 to 0 as usual.
        repo.upsertStore(updated.copy(buysCount = 1))
        repo.deleteVisitAndRollback(visit)
        val rolled = repo.store(shop.id)!!
        assertEquals(listOf(0, 0, 0), listOf(rolled.buysCount, rolled.treasureHuntCount, rolled.superTreasureHuntCount))
        // The rollback also deletes the visit row itself.
        assertTrue(repo.visitsForStore(shop.id).isEmpty())
    }

    @Test
    fun deleteHuntRederivesLastRatingAndVisitFromSurvivingVisits() = runBlocking {
        val shop = store("Target")
        val first = trip("First", listOf(shop))
        // Two visits on separate trips with different ratings; after the second one the store
        // shows the latest rating.
        repo.recordVisit(first, shop, 1, 0, 0, StoreRating.HONEY_HOLE, "", 5)
        val second = trip("Second", listOf(shop))
        repo.recordVisit(second, repo.store(shop.id)!!, 2, 1, 0, StoreRating.STINKER, "", 5)
        assertEquals(StoreRating.STINKER, repo.store(shop.id)!!.rating)

        // The numbers 1, 2, 1, 0 and 30 land in storesHit, total buys, TH, STH and actual minutes,
        // in that order.
        repo.finishHunt(repo.trip(second.id)!!, 1, 2, 1, 0, 30)
        val done = repo.trip(second.id)!!
        assertEquals(TripStatus.COMPLETED, done.status)
        assertEquals(listOf(1, 2, 1, 0, 30), listOf(done.storesHit, done.totalBuysFound, done.totalTHFound, done.totalSTHFound, done.actualDurationMinutes))
        assertNotNull(done.completedDate)

        // Deleting the finished trip removes its visit and rebuilds the store from the visit that
        // remains. The rating and lastVisitedDate come from that visit, buys drop from 3 to 1 and
        // TH drops from 1 to 0.
        repo.deleteHunt(done)
        assertNull(repo.trip(second.id))
        val after = repo.store(shop.id)!!
        val surviving = repo.visitsForStore(shop.id).single()
        assertEquals(StoreRating.HONEY_HOLE, after.rating)
        assertEquals(surviving.date, after.lastVisitedDate)
        assertEquals(1, after.buysCount)
        assertEquals(0, after.treasureHuntCount)

        // With no visits left, the rating and last visit date go back to null.
        repo.deleteHunt(repo.trip(first.id)!!)
        val bare = repo.store(shop.id)!!
        assertNull(bare.ratingRaw)
        assertNull(bare.lastVisitedDate)
    }

    @Test
    fun cloneToSavedNamesUniquelyAndKeepsStopOrder() = runBlocking {
        val a = store("A")
        val b = store("B")
        val c = store("C")
        // The trip's planned stops are b and then a; the visits below log c and then a.
        val past = trip("Friday Run", listOf(b, a), TripStatus.COMPLETED)
        repo.recordVisit(past, c, 0, 0, 0, StoreRating.OKAY, "", 5)
        repo.recordVisit(past, a, 0, 0, 0, StoreRating.OKAY, "", 5)

        // Passes every current trip name so cloneToSaved can pick a name that is not yet taken.
        suspend fun clone(source: TripEntity) = repo.cloneToSaved(source, repo.allTrips().map { it.name })
        val first = clone(past)
        assertEquals("Friday Run - Cloned", first.name)
        assertEquals(TripStatus.SAVED, first.status)
        // The clone keeps the planned stops in order and appends c, a visited store not in the
        // plan. a is already listed and is not repeated.
        assertEquals(listOf(b.id, a.id, c.id), first.storeIdList)
        assertEquals(60, first.estimatedDurationMinutes)
        assertEquals(50, first.baselineOptimizedMinutes)
        assertNotEquals(past.id, first.id)
        // A taken name gets a number: a second clone of the same trip becomes "Cloned 2", and
        // cloning the clone gives "Cloned 3" rather than a doubled suffix.
        assertEquals("Friday Run - Cloned 2", clone(past).name)
        assertEquals("Friday Run - Cloned 3", clone(repo.trip(first.id)!!).name)
        assertEquals(first, repo.trip(first.id))
    }

    @Test
    fun resolveStorePrefersPinnedThenNearThenNew() = runBlocking {
        // There are three candidates: one far away and pinned by id, one exactly at the hit but
        // marked never-again, and one about a metre from it (0.00001° of latitude).
        val pinned = store("Pinned Walmart", 40.5, -83.5)
        val shunned = store("Shunned Walmart", 39.9612, -82.9837, neverAgain = true)
        val near = store("Near Walmart", 39.96121, -82.98371)
        // A search hit at the never-again store's exact point unless other coordinates are given.
        fun hit(persisted: UUID? = null, lat: Double = 39.9612, lon: Double = -82.9837) = SearchResultStore(
            name = "Walmart", address = "1 Main St", latitude = lat, longitude = lon,
            mapItemIdentifier = "node/7", persistedStoreID = persisted,
        )
        val existing = repo.allStores()
        // A pinned persisted id wins over the stores nearer the hit.
        assertEquals(pinned.id, repo.resolveStore(hit(UUID.fromString(pinned.id)), existing).id)
        // A pinned id missing from the passed list is still found in the database.
        assertEquals(pinned.id, repo.resolveStore(hit(UUID.fromString(pinned.id)), listOf(shunned, near)).id)
        // With no pin, the never-again store at the exact spot is passed over in favour of the
        // nearby one.
        assertEquals(near.id, repo.resolveStore(hit(), listOf(shunned, near)).id)

        // The hit is far from every stored store, so a new store is created and saved with the
        // hit's name, address and map item id.
        val fresh = repo.resolveStore(hit(lat = 41.0, lon = -84.0), existing)
        assertTrue(fresh.id !in existing.map { it.id })
        assertEquals(fresh, repo.store(fresh.id))
        assertEquals(listOf("Walmart", "1 Main St", "node/7"), listOf(fresh.name, fresh.address, fresh.mapItemIdentifier))
        // Resolving the same spot again, with the new store now in the list, returns it; a total
        // of four stores confirms no duplicate was made.
        val again = repo.resolveStore(hit(lat = 41.0, lon = -84.0), repo.allStores())
        assertEquals(fresh.id, again.id)
        assertEquals(4, repo.allStores().size)
    }

    @Test
    fun deleteSeriesTakesItsItemsAndClearAllDataEmptiesEverything() = runBlocking {
        // The series are saved first so the items can refer to their ids.
        val keep = WishlistSeriesEntity(name = "Mainline")
        val drop = WishlistSeriesEntity(name = "Pantone")
        listOf(keep, drop).forEach { repo.upsertSeries(it) }
        repo.upsertItem(WishlistItemEntity(seriesId = keep.id, name = "Bone Shaker", position = 1, setSize = 5))
        repeat(2) { repo.upsertItem(WishlistItemEntity(seriesId = drop.id, name = "Car $it", position = it + 1, setSize = 6)) }
        // Deleting a series also removes both of its items, while the other series and its item
        // stay.
        repo.deleteSeries(drop)
        val db = PlanOfAttackApp.instance.database
        assertEquals(listOf("Mainline"), db.wishlist().getSeries().map { it.name })
        assertEquals(listOf("Bone Shaker"), db.wishlist().getItems().map { it.name })

        val shop = store("Kroger")
        val hunt = trip("Run", listOf(shop))
        repo.recordVisit(hunt, shop, 1, 0, 0, StoreRating.OKAY, "", 5)
        repo.upsertSingle(WishlistSingleEntity(name = "Twin Mill"))
        repo.upsertNote(StoreNoteEntity(storeName = "Kroger", stockWeekdaysRaw = "monday"))
        // After clearAllData, every table touched here is empty: stores, trips, visits, notes and
        // the three wishlist tables.
        repo.clearAllData()
        assertTrue(repo.allStores().isEmpty())
        assertTrue(repo.allTrips().isEmpty())
        assertTrue(db.visits().getAll().isEmpty())
        assertTrue(db.notes().getAll().isEmpty())
        assertTrue(db.wishlist().getSeries().isEmpty() && db.wishlist().getItems().isEmpty() && db.wishlist().getSingles().isEmpty())
    }
}
