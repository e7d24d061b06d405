/*
 * Helpers that seed stores and trips through the app's repository and check screen text. db blocks
 * until each write ends, so the data is in place before the UI reads it. showing needs an exact
 * text match, and waitFor polls it for up to 10 s.
 */
package com.eltanix.planofattack_droid.saved

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.TripStatus
import kotlinx.coroutines.runBlocking

/** Seeds go through the app's own repository, into the real Room database. */
internal fun app(): PlanOfAttackApp = PlanOfAttackApp.instance

/**
 * runBlocking holds the test thread until the suspend work returns its result.
 */
internal fun <T> db(work: suspend () -> T): T = runBlocking { work() }

/**
 * The address is built from the name. also returns the same entity after it is stored, so tests
 * can use its id.
 */
internal fun seedStore(name: String, latitude: Double, longitude: Double, buys: Int = 0, th: Int = 0): StoreEntity =
    StoreEntity(name = name, address = "$name address", latitude = latitude, longitude = longitude,
        buysCount = buys, treasureHuntCount = th).also { db { app().repository.upsertStore(it) } }

/**
 * Stores are written as their ids joined by commas, in list order; that order is the trip's stop
 * order.
 */
internal fun seedTrip(
    name: String,
    status: TripStatus,
    stores: List<StoreEntity>,
    latitude: Double = 39.9612,
    longitude: Double = -82.9988,
    createdDate: Long = System.currentTimeMillis(),
    pausedAt: Long? = null,
    completedDate: Long? = null,
): TripEntity = TripEntity(
    name = name, statusRaw = status.raw, createdDate = createdDate, startingLatitude = latitude,
    startingLongitude = longitude, orderedStoreIDs = stores.joinToString(",") { it.id },
    pausedAt = pausedAt, completedDate = completedDate,
).also { db { app().repository.upsertTrip(it) } }

/**
 * Matches the whole text, unlike the substring check in RouteOptionsTest.
 */
internal fun AndroidComposeTestRule<*, *>.showing(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

internal fun AndroidComposeTestRule<*, *>.waitFor(text: String) = waitUntil(10_000) { showing(text) }
