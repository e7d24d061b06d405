package com.eltanix.planofattack_droid.ui.plan

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

/**
 * Ends the given in-progress trip through the repository without saving it.
 */
suspend fun endTripWithoutSaving(app: PlanOfAttackApp, inProgress: TripEntity) {
    // The trip goes to the repository as given, because this wrapper adds no checks of its own.
    app.repository.endInProgressWithoutSaving(inProgress)
}
