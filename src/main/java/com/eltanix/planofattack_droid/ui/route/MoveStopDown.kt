/*
 * Moves one stop of a route option one place later: it asks moveStop for a list with the stop at
 * index fromIndex + 1 and stores that list in the options state.
 */
package com.eltanix.planofattack_droid.ui.route

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.RouteOption
import com.eltanix.planofattack_droid.model.RoutePlanningPayload

/** Moves a stop one place later and stores the recomputed option list. */
internal suspend fun moveStopDown(
    option: RouteOption,
    fromIndex: Int,
    payload: RoutePlanningPayload,
    app: PlanOfAttackApp,
    options: MutableState<List<RouteOption>>,
    stores: MutableState<List<StoreEntity>>,
) {
    // The current options and stores are read when the call runs, so for fromIndex 2 the target is
    // 3. The new list replaces the old one as a whole, which lets Compose readers of options see
    // the change.
    options.value = moveStop(
        options.value, option, fromIndex, fromIndex + 1, stores.value, payload.start, app.routes,
    )
}
