/*
 * A candidate route with store IDs, direction, totals, and a score plus display flag.
 */
package com.eltanix.planofattack_droid.model

import java.util.UUID

data class RouteOption(
    val id: UUID = UUID.randomUUID(),
    val title: String,
    val generalDirection: String,
    val storeIDs: List<UUID>,
    val totalMinutes: Int,
    val totalMiles: Double,
    val score: Int,
    val showScore: Boolean,
)
