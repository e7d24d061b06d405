package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.TripEntity

/** Ends the running hunt right away. */
internal suspend fun finishHuntNow(
    app: PlanOfAttackApp,
    trip: MutableState<TripEntity>,
    sessionHit: MutableIntState,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
) = finishNow(app, trip, sessionHit, sessionBuys, sessionTh, sessionSth, screen)
