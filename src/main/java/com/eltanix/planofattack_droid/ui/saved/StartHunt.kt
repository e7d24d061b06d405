package com.eltanix.planofattack_droid.ui.saved

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.TripStatus

/** Start a hunt: close any other in-progress hunt, mark this one in-progress and open it. */
suspend fun startHunt(app: PlanOfAttackApp, current: TripEntity, onStartHunt: (String) -> Unit) {
    // Other in-progress hunts are closed first, so at most one is in progress after the upsert.
    app.repository.closeOtherInProgress()
    // The hunt restarts at the first stop with a fresh start time.
    val started = current.copy(statusRaw = TripStatus.IN_PROGRESS.raw, currentStopIndex = 0, huntStartedAt = System.currentTimeMillis())
    app.repository.upsertTrip(started)
    app.prefs.huntMinimized = false
    onStartHunt(started.id)
}
