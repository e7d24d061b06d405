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
 * Records the captured visit and then either advances to the next stop (showing the transition screen) or, when
 * this was the last stop, finishes the trip.
 *
 * Parameters:
 * - [app] – PlanOfAttackApp - Dependency container
 * - [current] – StoreEntity - Store being visited
 * - [lastStop] – Boolean - Whether this is the last stop
 * - [doneEarly] – MutableState<Boolean> - Done Early flag
 * - [frozenElapsed] – MutableIntState - Frozen elapsed time
 * - [stopStartedAt] – MutableLongState - Stop start time
 * - [bonusMinutes] – MutableIntState - Bonus minutes
 * - [trip] – MutableState<TripEntity> - Current trip
 * - [buys] – MutableIntState - Buys count
 * - [th] – MutableIntState - TH count
 * - [sth] – MutableIntState - STH count
 * - [rating] – MutableState<StoreRating> - Store rating
 * - [notes] – MutableState<String> - Visit notes
 * - [sessionBuys] – MutableIntState - Session buys tracker
 * - [sessionTh] – MutableIntState - Session TH tracker
 * - [sessionSth] – MutableIntState - Session STH tracker
 * - [sessionHit] – MutableIntState - Session hit count
 * - [stores] – MutableState<List<StoreEntity>> - Store list state holder
 * - [onStores] – (List<StoreEntity>) -> Unit - Store list update callback
 * - [screen] – MutableState<HuntScreen> - Screen state holder
 * - [onTrip] – (TripEntity) -> Unit - Trip update callback
 * - [scope] – CoroutineScope - Coroutine scope
 */
internal suspend fun recordStopVisit(
    app: PlanOfAttackApp,
    current: StoreEntity,
    lastStop: Boolean,
    doneEarly: MutableState<Boolean>,
    frozenElapsed: MutableIntState,
    stopStartedAt: MutableLongState,
    bonusMinutes: MutableIntState,
    trip: MutableState<TripEntity>,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating>,
    notes: MutableState<String>,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    sessionHit: MutableIntState,
    stores: MutableState<List<StoreEntity>>,
    onStores: (List<StoreEntity>) -> Unit,
    screen: MutableState<HuntScreen>,
    onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
) {
    // Duration is measured before the visit is written, so the recorded minutes reflect the stop
    // as it stood when the visit was captured.
    val duration =
        elapsedMinutes(
            doneEarlyState = doneEarly,
            frozenElapsedState = frozenElapsed,
            stopStartedAtState = stopStartedAt,
            bonusMinutesState = bonusMinutes,
        )
    // The repository returns the updated trip and store; both are used below instead of the local
    // copies, so later steps build on what was saved.
    val (t, s) =
        app.repository.recordVisit(
            trip = trip.value,
            store = current,
            buys = buys.intValue,
            th = th.intValue,
            sth = sth.intValue,
            rating = rating.value,
            notes = notes.value,
            durationMinutes = duration,
        )

    // Session totals add this stop's counts on top of earlier stops; they must be updated before
    // finishNow so the finished trip includes this visit.
    sessionBuys.intValue += buys.intValue
    sessionTh.intValue += th.intValue
    sessionSth.intValue += sth.intValue
    // Every recorded visit counts as one hit, even when buys, th and sth are all zero.
    sessionHit.intValue += 1
    // Only the entry whose id matches the saved store is replaced; list order and length stay the
    // same, and nothing changes if no id matches.
    persistStores(onStores, stores, stores.value.map { if (it.id == s.id) s else it })

    if (lastStop) finishNow(app, trip, sessionHit, sessionBuys, sessionTh, sessionSth, screen)
    else {
        // The index is advanced from the trip returned by recordVisit, not trip.value, so the
        // saved visit data is kept along with the new index.
        persistTrip(onTrip, scope, trip, app, t.copy(currentStopIndex = t.currentStopIndex + 1))
        // The screen switches only after persistTrip has been called, so the transition screen
        // follows the advanced trip.
        screen.value = HuntScreen.TRANSITION
    }
}
