/*
 * Input for planning: store IDs, starting point and minutes available.
 */
package com.eltanix.planofattack_droid.model

import java.util.UUID

data class RoutePlanningPayload(
    val storeIDs: List<UUID>,
    val start: GeoPoint,
    val availableMinutes: Int,
)
