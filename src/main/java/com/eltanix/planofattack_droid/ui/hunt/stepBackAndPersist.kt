package com.eltanix.planofattack_droid.ui.hunt

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.StoreRating

/** Steps the hunt back one stop, persists the result and, when asked to, reopens the log form. */
@JvmSynthetic
suspend fun stepBackAndPersist(
    trip: androidx.compose.runtime.MutableState<TripEntity?>,
    stores: androidx.compose.runtime.MutableState<List<StoreEntity>>,
    onTrip: (TripEntity?) -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
    app: PlanOfAttackApp,
    onStores: (List<StoreEntity>) -> Unit,
    buys: androidx.compose.runtime.MutableIntState,
    th: androidx.compose.runtime.MutableIntState,
    sth: androidx.compose.runtime.MutableIntState,
    rating: androidx.compose.runtime.MutableState<StoreRating>,
    notes: androidx.compose.runtime.MutableState<String>,
    bonusMinutes: androidx.compose.runtime.MutableIntState,
    doneEarly: androidx.compose.runtime.MutableState<Boolean>,
    stopStartedAt: androidx.compose.runtime.MutableLongState,
    lastHint: androidx.compose.runtime.MutableState<String?>,
    screen: androidx.compose.runtime.MutableState<com.eltanix.planofattack_droid.ui.hunt.HuntScreen>,
) = stepBack(trip.value, stores.value) { t, s, log ->
    ActiveHuntSession.persistTrip(onTrip, scope, trip, app, t)
    // Trip is persisted before stores, and the log form reads both through t and s, not the state
    // holders.
    ActiveHuntSession.persistStores(onStores, stores, s)
    if (log) {
        // The form is seeded from the stop now at t.currentStopIndex; getOrNull passes null when
        // that index falls outside s instead of throwing.
        ActiveHuntSession.resetLogForm(
            scope,
            buys,
            th,
            sth,
            rating,
            notes,
            bonusMinutes,
            doneEarly,
            stopStartedAt,
            app,
            lastHint,
            s.getOrNull(t.currentStopIndex),
        )
        // The screen switches only after the form is reset, so the logging screen never shows the
        // previous stop's values.
        screen.value = HuntScreen.LOGGING
    }
}
