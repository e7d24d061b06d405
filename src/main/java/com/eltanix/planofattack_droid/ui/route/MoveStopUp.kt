/*
 * Moves one stop of a route option one place earlier: it asks moveStop for a list with the stop at
 * index fromIndex - 1 and stores that list in the options state.
 */
package com.eltanix.planofattack_droid.ui.route

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.RouteOption
import com.eltanix.planofattack_droid.model.RoutePlanningPayload

/** Moves a stop one place earlier and stores the recomputed option list. */
internal suspend fun moveStopUp(
    option: RouteOption,
    fromIndex: Int,
    payload: RoutePlanningPayload,
    app: PlanOfAttackApp,
    options: MutableState<List<RouteOption>>,
    stores: MutableState<List<StoreEntity>>,
) {
    // For fromIndex 3 the target is 2, and for fromIndex 0 it is -1, which is passed on unchanged.
    // The current options and stores are read when the call runs, and the result replaces the
    // whole list.
    options.value = moveStop(
        options.value, option, fromIndex, fromIndex - 1, stores.value, payload.start, app.routes,
    )
}
