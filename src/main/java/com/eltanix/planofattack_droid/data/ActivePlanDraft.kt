package com.eltanix.planofattack_droid.data

import com.eltanix.planofattack_droid.model.MapSearchPayload
import java.util.UUID

/**
 * In-memory working state of an in-progress trip plan.
 */
data class ActivePlanDraft(
    val payload: MapSearchPayload,
    val selectedResultIDs: List<UUID>,
    val routeStoreIDs: List<UUID>?,
)
