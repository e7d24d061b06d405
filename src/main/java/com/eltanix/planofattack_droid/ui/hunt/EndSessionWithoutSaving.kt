/*
 * Ends the in-progress trip in the repository without saving it, then closes the session.
 */
package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

internal suspend fun endSessionWithoutSaving(
    app: PlanOfAttackApp,
    tripState: MutableState<TripEntity>,
    onClose: () -> Unit,
) {
    app.repository.endInProgressWithoutSaving(tripState.value)
    // Runs only after the repository call returns, so a failure there leaves the session open.
    onClose()
}
