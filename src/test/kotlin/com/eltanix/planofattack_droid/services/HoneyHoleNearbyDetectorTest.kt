/*
 * Checks HoneyHoleNearbyDetector.bestCandidate, which takes stores, the user's position, the next
 * stop and a set of store ids, and returns one store or null. Each test store is placed by metre
 * offsets from a fixed user point. That lets every case set its distance from the user, from the
 * straight user-to-stop line and from the next stop.
 */
package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.StoreRating
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** HoneyHoleNearbyDetector.bestCandidate: which Honey Hole counts as an on-corridor detour. */
class HoneyHoleNearbyDetectorTest {
    private val user = GeoPoint(39.9612, -82.9988)

    /** A store [north] / [east] metres from the user. */
    private fun store(name: String, north: Double, east: Double, rating: StoreRating? = StoreRating.HONEY_HOLE, neverAgain: Boolean = false) =
        StoreEntity(name = name, address = "", latitude = user.latitude + north / 111_320.0,
            longitude = user.longitude + east / 85_300.0, ratingRaw = rating?.raw, neverAgain = neverAgain)

    /**
     * 4,800 m due north with no rating, so it ends the leg rather than competing as a candidate.
     */
    private val next = store("Next stop", 4800.0, 0.0, rating = null)

    @Test
    fun theOnCorridorDetourIsChosenAndTheOthersIgnored() {
        // Halfway up the leg and 480 m east of it, while the off-corridor store sits 3,200 m east.
        val onCorridor = store("On corridor", 2400.0, 480.0)
        val others = listOf(
            store("Off corridor", 2400.0, 3200.0),
            store("Never again", 1600.0, 100.0, neverAgain = true),
            store("Only okay", 2000.0, 50.0, rating = StoreRating.OKAY),
            store("Past the next stop", 5600.0, 0.0),
        )
        assertEquals("On corridor", HoneyHoleNearbyDetector.bestCandidate(others + onCorridor, user, next, emptySet())?.name)
        assertNull(HoneyHoleNearbyDetector.bestCandidate(others, user, next, emptySet()))
        // An id in the last argument removes that store even when it otherwise qualifies.
        assertNull(HoneyHoleNearbyDetector.bestCandidate(others + onCorridor, user, next, setOf(onCorridor.id)))
    }

    @Test
    fun aDetourTooCloseToTheUserOrOnAShortLegIsIgnored() {
        val stop = store("Stop", 1000.0, 0.0, rating = null)
        // This store is about 102 m from the user and the next one about 151 m, so the test pins
        // the minimum distance between those two values.
        assertNull(HoneyHoleNearbyDetector.bestCandidate(listOf(store("Too close", 100.0, 20.0)), user, stop, emptySet()))
        assertEquals("Far enough", HoneyHoleNearbyDetector.bestCandidate(listOf(store("Far enough", 150.0, 20.0)), user, stop, emptySet())?.name)

        val honey = store("Honey", 140.0, 20.0)
        // The same store, about 141 m away, is rejected when the stop is 240 m away and accepted
        // when it is 270 m away.
        assertNull(HoneyHoleNearbyDetector.bestCandidate(listOf(honey), user, store("Short leg", 240.0, 0.0, null), emptySet()))
        assertEquals(honey, HoneyHoleNearbyDetector.bestCandidate(listOf(honey), user, store("Long enough", 270.0, 0.0, null), emptySet()))
    }
}
