/*
 * Runs stepBack on the current trip and store list and applies what its callback receives. The
 * callback persists the new trip, then the new stores, and then picks the screen. It shows the
 * logging screen after resetLogForm has refilled the form for the stop reached, or else the
 * transition screen.
 */
package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.StoreRating
import kotlinx.coroutines.CoroutineScope

/**
 * Takes all of the log-form states only so that resetLogForm can receive them when the step back
 * lands on a stop that needs a log.
 */
internal suspend fun stepBackAndPersist(
    tripState: MutableState<TripEntity>,
    storesState: MutableState<List<StoreEntity>>,
    onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    onStores: (List<StoreEntity>) -> Unit,
    buysState: MutableIntState,
    thState: MutableIntState,
    sthState: MutableIntState,
    ratingState: MutableState<StoreRating>,
    notesState: MutableState<String>,
    bonusMinutesState: MutableIntState,
    doneEarlyState: MutableState<Boolean>,
    stopStartedAtState: MutableLongState,
    lastHintState: MutableState<String?>,
    screenState: MutableState<HuntScreen>,
) {
    // Both values are read once here as snapshots, and stepBack works from these rather than from
    // later state changes.
    val trip = tripState.value
    val stores = storesState.value
    stepBack(trip, stores) { t, s, needsLog ->
        persistTrip(onTrip, scope, tripState, app, t)
        // The trip is persisted before the stores, and both are persisted before the screen
        // changes.
        persistStores(onStores, storesState, s)
        // When stepping back lands on a stop that still needs logging, reopen its log form.
        if (needsLog) {
            // getOrNull passes null when currentStopIndex falls outside the new list, for example
            // index 3 when only 3 stores remain.
            resetLogForm(
                scope,
                buysState,
                thState,
                sthState,
                ratingState,
                notesState,
                bonusMinutesState,
                doneEarlyState,
                stopStartedAtState,
                app,
                lastHintState,
                s.getOrNull(t.currentStopIndex)
            )
            screenState.value = HuntScreen.LOGGING
        } else {
            // Any result that needs no log goes to the transition screen.
            screenState.value = HuntScreen.TRANSITION
        }
    }
}
