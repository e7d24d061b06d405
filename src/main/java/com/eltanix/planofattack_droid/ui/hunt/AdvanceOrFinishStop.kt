/*
 * Ends the trip through finishNow or steps to the next stop through persistTrip, choosing only by
 * the caller's lastStop flag.
 */
package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

import kotlinx.coroutines.CoroutineScope

/**
 * Finishes the trip when this was the last stop, otherwise moves the trip on to the next stop.
 */
internal suspend fun advanceOrFinishStop(
    lastStop: Boolean,
    app: PlanOfAttackApp,
    trip: MutableState<TripEntity>,
    sessionHit: MutableIntState,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
    onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
) {
    if (lastStop) {
        finishNow(app, trip, sessionHit, sessionBuys, sessionTh, sessionSth, screen)
    } else {
        // A copy of the trip with currentStopIndex raised by one (for example 2 becomes 3) is
        // persisted, and the screen state is left unchanged on this path.
        persistTrip(
            onTrip,
            scope,
            trip,
            app,
            trip.value.copy(currentStopIndex = trip.value.currentStopIndex + 1),
        )
    }
}
