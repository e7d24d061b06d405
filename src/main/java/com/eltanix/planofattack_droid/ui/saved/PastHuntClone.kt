/*
 * Clones the given trip through cloneToSaved, passing the names of all stored trips, then calls
 * onCloned.
 */
package com.eltanix.planofattack_droid.ui.saved

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

internal suspend fun pastHuntClone(
    app: PlanOfAttackApp,
    current: TripEntity,
    onCloned: () -> Unit,
) {
    val existing = app.repository.allTrips().map { it.name }
    app.repository.cloneToSaved(current, existing)
    onCloned()
}
