/*
 * Removes one store from a route option by passing its id, the start point and the route source to
 * removeStop, then stores the returned list in the options state.
 */
package com.eltanix.planofattack_droid.ui.route

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.RouteOption
import com.eltanix.planofattack_droid.model.RoutePlanningPayload

/** Removes a store from the option and stores the recomputed option list. */
internal suspend fun removeStopFromOption(
    option: RouteOption,
    store: StoreEntity,
    payload: RoutePlanningPayload,
    app: PlanOfAttackApp,
    options: MutableState<List<RouteOption>>,
    stores: MutableState<List<StoreEntity>>,
) {
    // Only store.id is passed, so the store is matched by id rather than by object. The current
    // stores list is read when the call runs, and the result replaces the whole options list.
    options.value = removeStop(
        options.value, option, store.id, stores.value, payload.start, app.routes,
    )
}
