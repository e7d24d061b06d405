/*
 * Builds a renamed copy of the trip, publishes it to the shared state holder, then saves that same
 * copy.
 */
package com.eltanix.planofattack_droid.ui.saved

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

/** Rename a hunt in local state and persist. */
suspend fun updateTripName(app: PlanOfAttackApp, current: TripEntity, name: String, trip: MutableState<TripEntity?>) {
    val saved = current.copy(name = name)
    // This is set before the suspending save, so the new name shows while the save is still
    // pending.
    trip.value = saved
    app.repository.upsertTrip(saved)
}
