package com.eltanix.planofattack_droid.ui.saved

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

/** Delete a past hunt and navigate back to the list. */
suspend fun deletePastHunt(app: PlanOfAttackApp, current: TripEntity, onBack: () -> Unit) {
    // The hunt is removed before navigating back, so the list screen never shows a row that is
    // already gone.
    app.repository.deleteHunt(current)
    onBack()
}
