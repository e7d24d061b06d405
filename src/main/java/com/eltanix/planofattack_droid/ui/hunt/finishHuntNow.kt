package com.eltanix.planofattack_droid.ui.hunt

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

/** Ends the running hunt right away. */
@JvmSynthetic
internal suspend fun finishHuntNow(
    app: PlanOfAttackApp,
    trip: androidx.compose.runtime.MutableState<TripEntity>,
    sessionHit: androidx.compose.runtime.MutableIntState,
    sessionBuys: androidx.compose.runtime.MutableIntState,
    sessionTh: androidx.compose.runtime.MutableIntState,
    sessionSth: androidx.compose.runtime.MutableIntState,
    screen: androidx.compose.runtime.MutableState<com.eltanix.planofattack_droid.ui.hunt.HuntScreen>,
) = finishNow(app, trip, sessionHit, sessionBuys, sessionTh, sessionSth, screen)
