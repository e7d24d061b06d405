/*
 * Runs StoreSearchService and DriveTimeService against MapServicesStub, a local HTTP server that
 * answers geocoding, place-search and routing requests from stubs/places.tsv. The stub starts
 * before each test. Tests that stop it to simulate an outage rely on the @After restart, which
 * opens a new port and points the settings at it for later tests. Errors are compared with
 * assertSame, so the thrown object must be the very StoreSearchError instance.
 */
package com.eltanix.planofattack_droid.services

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.Geo
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.SearchRadius
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.MapServicesStub
import java.util.UUID

/** StoreSearchService and DriveTimeService against the stand-in map services (stubs/places.tsv). */
@RunWith(AndroidJUnit4::class)
class MapServicesTest {
    private val columbus = GeoPoint(39.9612, -82.9988)
    private val helena = GeoPoint(46.5891, -112.0391)
    private val search = StoreSearchService()

    @Before fun startStub() { MapServicesStub.start() }

    @After fun restartStub() { MapServicesStub.start() }

    /**
     * Runs the suspend block to completion and returns what it threw, or null if it finished
     * normally.
     */
    private fun failure(block: suspend () -> Unit): Throwable? =
        runCatching { runBlocking { block() } }.exceptionOrNull()

    @Test
    fun coordinateForZipRejectsBadZipsBeforeAnyRequestAndReportsUnknownOnes() = runBlocking {
        // With the server down, any request would end in geocodeFailed, so getting invalidZIP
        // proves the format check runs first.
        MapServicesStub.stop()
        for (bad in listOf("4321", "43215-1234", "4321a", "")) {
            assertSame(bad, StoreSearchError.invalidZIP, failure { search.coordinateForZip(bad) })
        }
        assertSame(StoreSearchError.geocodeFailed, failure { search.coordinateForZip("43215") })
        MapServicesStub.start()
        // Surrounding spaces are trimmed before the lookup.
        assertEquals(columbus, search.coordinateForZip(" 43215 "))
        // A well-formed zip with no match gets an empty list from the stub and is reported as
        // geocodeFailed.
        assertSame(StoreSearchError.geocodeFailed, failure { search.coordinateForZip("00000") })
    }

    @Test
    fun searchKeepsMatchesInsideTheRadiusOnceMapsKnownStoresAndHidesNeverAgain() = runBlocking {
        val known = StoreEntity(name = "Target", address = "Known address", latitude = 39.93005, longitude = -82.99505)
        // It has the same name as a search term but is flagged neverAgain, so its map match must
        // be dropped.
        val banned = StoreEntity(name = "Target", address = "", latitude = 40.0022, longitude = -82.9454, neverAgain = true)
        val found = search.search(listOf("Dollar Tree", "Target", "Kroger"), columbus, 10, listOf(known, banned))
        // One Dollar Tree (node and way 20 m apart), no "Family Dollar | Dollar Tree", the 1.5 mi Kroger only,
        // the 2.2 mi Target as the known store, the 4 mi Target hidden.
        assertEquals(listOf("Dollar Tree", "Kroger", "Target"), found.map { it.name })
        assertTrue(found.all { SearchRadius.contains(it.point, columbus, 10) })
        val target = found.last()
        // The Target that matches the known store carries that store's id, parsed from its UUID
        // string.
        assertEquals(UUID.fromString(known.id), target.persistedStoreID)
        // Its address and latitude come from the known entity, not from the map data.
        assertEquals("Known address" to known.latitude, target.address to target.latitude)
        // The address is built from the stub's addr tags in the form "number street, city, state,
        // postcode".
        assertEquals("120 N High St, Columbus, OH, 43215", found.first().address)

        // 15 mi: the nine tiles return the near Kroger again and again; it is kept once, next to the 14 mi one.
        val wide = search.search(listOf("kroger"), columbus, 15, emptyList())
        assertEquals(2, wide.size)
        assertEquals(2, wide.map { it.mapItemIdentifier }.toSet().size)
    }

    @Test
    fun searchWithNothingLeftRaisesNoResults() {
        assertSame(StoreSearchError.noResults, failure { search.search(listOf("Dollar Tree"), helena, 10, emptyList()) })
        // An empty list of names also ends in noResults rather than an empty result.
        assertSame(StoreSearchError.noResults, failure { search.search(emptyList(), columbus, 10, emptyList()) })
        val onlyBanned = StoreEntity(name = "Kroger", address = "", latitude = 39.97656, longitude = -83.0188, neverAgain = true)
        assertSame(StoreSearchError.noResults, failure { search.search(listOf("Kroger"), columbus, 10, listOf(onlyBanned)) })
    }

    @Test
    fun searchPitStopsSortsByDistance() = runBlocking {
        val gas = search.searchPitStops("gas", columbus, 5)
        assertEquals(listOf("QuickFuel Gas Station", "Corner Gas & Go", "Prairie Gas"), gas.map { it.name })
        // With no radius argument, the service uses its default.
        assertEquals(listOf("Public Bathroom - City Library", "Riverside Park Bathroom"), search.searchPitStops("bathroom", columbus).map { it.name })
    }

    @Test
    fun driveLegUsesTheServiceAndFallsBackWhenItIsDown() = runBlocking {
        val kroger = GeoPoint(39.97656, -83.0188)
        val routed = DriveTimeService().driveLeg(columbus, kroger)
        assertNotEquals(Geo.fallbackDrive(columbus, kroger), routed)
        // The stub's route distance is the great-circle distance times 1.25, so the metres in the
        // pair's second slot exceed the straight line.
        assertTrue(routed.second > Geo.haversineMeters(columbus, kroger))
        MapServicesStub.stop()
        // With the port closed, the call does not throw and returns exactly Geo.fallbackDrive.
        assertEquals(Geo.fallbackDrive(columbus, kroger), DriveTimeService().driveLeg(columbus, kroger))
    }
}
