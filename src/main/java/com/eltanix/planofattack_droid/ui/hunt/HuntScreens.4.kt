package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.data.joinIds
import com.eltanix.planofattack_droid.model.StoreRating
import com.eltanix.planofattack_droid.model.TripStatus
import kotlinx.coroutines.launch

// ── logging form helpers ───────────────────────────────────────────────────

private fun resetLogForm(
    scope: kotlinx.coroutines.CoroutineScope,
    st: StoreEntity?,
    app: PlanOfAttackApp,
    buys: MutableIntState, th: MutableIntState, sth: MutableIntState,
    rating: MutableState<StoreRating>, notes: MutableState<String>,
    stopStartedAt: MutableLongState, lastHint: MutableState<String?>,
    bonusMinutes: MutableIntState, doneEarly: MutableState<Boolean>,
) {
    buys.intValue = 0; th.intValue = 0; sth.intValue = 0
    rating.value = StoreRating.OKAY; notes.value = ""
    bonusMinutes.intValue = 0; doneEarly.value = false
    // The stop timer restarts on every reset, so elapsed time counts from this stop only.
    stopStartedAt.longValue = System.currentTimeMillis()
    scope.launch {
        // Notes from the first visit the repository returns for this store become the hint. Blank
        // or missing notes give null, so no empty hint shows.
        lastHint.value = st?.id?.let { app.repository.visitsForStore(it).firstOrNull()?.notes.orEmpty() }.takeIf { !it.isNullOrBlank() }
    }
}

private suspend fun insertStore(
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>, trip: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit, onTrip: (TripEntity) -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
    store: StoreEntity,
) {
    // A store already on the route, matched by id, leaves both the list and the trip unchanged.
    if (stores.value.any { it.id == store.id }) return      // already on the route
    // Inserting at the current index makes the store the next stop and pushes later stops back one
    // place.
    val newStores = stores.value.toMutableList().apply { add(trip.value.currentStopIndex, store) }
    persistStores(onStores, stores, newStores)
    // The estimate is recomputed from the new list, and routePlan keeps the same id order.
    val est = app.routes.estimate(newStores, trip.value.startPoint)
    persistTrip(onTrip, scope, trip, app, trip.value.copy(
        routePlan = newStores.map { it.id }.joinIds(),
        estimatedDurationMinutes = est.minutes,
    ))
}

private suspend fun finishNow(
    app: PlanOfAttackApp,
    trip: MutableState<TripEntity>,
    sessionHit: MutableIntState, sessionBuys: MutableIntState, sessionTh: MutableIntState, sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
) {
    // Falls back to the creation time when the hunt never recorded a start.
    val started = trip.value.huntStartedAt ?: trip.value.createdDate
    // Whole minutes, truncated: 119,999 ms gives 1.
    val mins = ((System.currentTimeMillis() - started) / 60000L).toInt()
    app.repository.finishHunt(trip.value, sessionHit.value, sessionBuys.value, sessionTh.value, sessionSth.value, mins)
    // The summary shows only after finishHunt returns without throwing.
    screen.value = HuntScreen.SUMMARY
}

private fun minimizeHunt(app: PlanOfAttackApp, onClose: () -> Unit) {
    app.prefs.huntMinimized = true
    onClose()
}

private fun pauseAndClose(
    trip: MutableState<TripEntity>, onTrip: (TripEntity) -> Unit,
    scope: kotlinx.coroutines.CoroutineScope, app: PlanOfAttackApp,
    doneEarly: MutableState<Boolean>, frozenElapsed: MutableIntState,
    stopStartedAt: MutableLongState, bonusMinutes: MutableIntState,
    onClose: () -> Unit,
) {
    val elapsed = elapsedMinutes(doneEarly, frozenElapsed, stopStartedAt, bonusMinutes)
    // Clamped at zero: estimate 90, elapsed 100 gives 0, not -10.
    persistTrip(onTrip, scope, trip, app, trip.value.copy(
        status = TripStatus.PAUSED.raw, pausedAt = System.currentTimeMillis(),
        remainingMinutesWhenPaused = maxOf(0, trip.value.estimatedDurationMinutes - elapsed),
    ))
    onClose()
}

private fun startFinish(
    scope: kotlinx.coroutines.CoroutineScope,
    app: PlanOfAttackApp,
    trip: MutableState<TripEntity>,
    sessionHit: MutableIntState, sessionBuys: MutableIntState, sessionTh: MutableIntState, sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
) {
    scope.launch { finishNow(app, trip, sessionHit, sessionBuys, sessionTh, sessionSth, screen) }
}

private fun progressFraction(
    trip: MutableState<TripEntity>, stores: MutableState<List<StoreEntity>>,
): Float {
    // An empty route divides by 1, not 0. For example, index 2 of 5 stops gives 0.4.
    val total = stores.value.size.coerceAtLeast(1)
    return trip.value.currentStopIndex.toFloat() / total
}

private fun showPitOn(showPit: MutableState<Boolean>) { showPit.value = true }
private fun showMapOn(showMap: MutableState<Boolean>) { showMap.value = true }
