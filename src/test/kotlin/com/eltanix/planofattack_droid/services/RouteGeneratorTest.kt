/*
 * Tests RouteGenerator's option building, lucky pick and insertion, using drive times from
 * DriveTimeService. Here DriveTimeService reaches the local MapServicesStub, which starts before
 * each test. Stores are placed by mile offsets from a fixed start, so the distances between them
 * are easy to read off.
 */
package com.eltanix.planofattack_droid.services

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.GeoPoint
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.MapServicesStub
import java.util.UUID

/** RouteGenerator's rules, with drive times from the stand-in OSRM. */
@RunWith(AndroidJUnit4::class)
class RouteGeneratorTest {
    private val start = GeoPoint(39.9612, -82.9988)
    private val routes = RouteGenerator(DriveTimeService())

    @Before fun startStub() { MapServicesStub.start() }

    /** A store [north] / [east] miles from the start. */
    private fun store(name: String, north: Double, east: Double, neverAgain: Boolean = false) =
        StoreEntity(name = name, address = "", latitude = start.latitude + north / 69.0,
            longitude = start.longitude + east / 53.0, neverAgain = neverAgain)

    /**
     * StoreEntity ids are UUID strings, and route options report UUIDs.
     */
    private val StoreEntity.uuid get() = UUID.fromString(id)

    @Test
    fun everythingThatFitsIsOneRoute1AndNeverAgainStoresAreNeverRouted() = runBlocking {
        val near = listOf(store("A", 0.5, 0.0), store("B", 1.0, 1.0), store("C", -1.0, 0.5))
        val banned = store("Banned", 0.7, 0.2, neverAgain = true)
        // A budget of 600 minutes leaves room for all three allowed stores in one route.
        val options = routes.generateOptions(near + banned, start, 600)
        assertEquals(listOf("Route 1"), options.map { it.title })
        // Compared as sets, because which stores are routed matters here, not their order.
        assertEquals(near.map { it.uuid }.toSet(), options.single().storeIDs.toSet())
        assertTrue(options.single().totalMinutes in 45..600)

        // Over budget: a second store cluster, and the lucky pick, still leave the banned store out.
        val far = listOf(store("East 1", 0.0, 6.0), store("East 2", 0.3, 6.2))
        // At 80 minutes the far cluster six miles east is also on offer, and every option returned
        // must still stay within 80 minutes.
        val tight = routes.generateOptions(near + far + banned, start, 80)
        assertTrue(tight.isNotEmpty() && tight.none { banned.uuid in it.storeIDs })
        assertTrue(tight.all { it.totalMinutes <= 80 })
        // With only a neverAgain store to choose from, feelingLucky returns null.
        assertTrue(routes.feelingLucky(listOf(banned), start, 600) == null)
    }

    @Test
    fun anchorsWithinAMileStayInEveryFittedRoute() = runBlocking {
        // The anchor is 0.3 miles from the start, within a mile, while the east and west pairs sit
        // about 6 and 8 miles away on opposite sides.
        val anchor = store("Anchor", 0.3, 0.0)
        val east = listOf(store("East 1", 0.0, 6.0), store("East 2", 0.3, 6.2))
        val west = listOf(store("West 1", 0.0, -8.0), store("West 2", -0.3, -8.2))
        val options = routes.generateOptions(listOf(anchor) + east + west, start, 90)
        assertEquals(listOf("Route 1", "Route 2"), options.map { it.title })
        assertTrue(options.all { anchor.uuid in it.storeIDs && it.totalMinutes <= 90 })
        // Each route is the anchor plus one two-store cluster, making three stores.
        assertEquals(setOf(3), options.map { it.storeIDs.size }.toSet())
    }

    @Test
    fun insertionKeepsTheExistingStopsInTheirOrder() = runBlocking {
        val existing = listOf(store("One", 1.0, 0.0), store("Three", 3.0, 0.0), store("Five", 5.0, 0.0))
        val between = store("Two", 2.0, 0.0)
        val best = routes.bestInsertion(existing, between, start)
        // The new store at mile 2 goes between miles 1 and 3, and the existing order is unchanged.
        assertEquals(listOf("One", "Two", "Three", "Five"), best.map { it.name })

        val far = store("Six", 6.0, 0.1)
        // Three is already on the route and is passed again, yet it appears once in the result.
        val merged = routes.insertStoresOptimally(existing, listOf(between, existing[1], far), start)
        assertEquals(listOf("One", "Two", "Three", "Five", "Six"), merged.map { it.name })
    }
}
