package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

import kotlinx.coroutines.CoroutineScope

/**
 * Advances to the next stop (showing the transition screen) or, when this was the last stop, finishes the trip.
 * This mirrors [advanceOrFinishStop] but also switches to [HuntScreen.TRANSITION].
 */
internal suspend fun advanceOrFinishStopWithTransition(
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
    // Same branching as advanceOrFinishStop; on the last stop finishNow decides the screen, so
    // TRANSITION is never set.
    if (lastStop) {
        finishNow(app, trip, sessionHit, sessionBuys, sessionTh, sessionSth, screen)
    } else {
        persistTrip(
            onTrip,
            scope,
            trip,
            app,
            trip.value.copy(currentStopIndex = trip.value.currentStopIndex + 1),
        )
        // Set after persistTrip is called so the transition screen follows the advanced trip; the
        // last-stop branch leaves the screen to finishNow.
        screen.value = HuntScreen.TRANSITION
    }
}
