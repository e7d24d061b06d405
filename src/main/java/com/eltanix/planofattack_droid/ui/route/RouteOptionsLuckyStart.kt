/*
 * Asks app.routes.feelingLucky for one route option within the hour budget, starts a trip from it
 * and passes the trip id to onStartHunt. The launching flag is raised first and cleared on either
 * return path; a null option sets an error message instead.
 */
package com.eltanix.planofattack_droid.ui.route

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.RoutePlanningPayload

/** Generate one lucky route and launch it immediately. */
internal suspend fun routeOptionsLuckyStart(
    app: PlanOfAttackApp,
    payload: RoutePlanningPayload,
    onStartHunt: (String) -> Unit,
    launching: MutableState<Boolean>,
    stores: MutableState<List<StoreEntity>>,
    hours: MutableState<Double>,
    error: MutableState<String?>,
) {
    launching.value = true
    // The budget is passed in whole minutes, for example 1.5 hours becomes 90, and toInt drops any
    // fractional minute.
    val option = app.routes.feelingLucky(
        stores.value,
        payload.start,
        (hours.value * 60).toInt()
    )
    if (option == null) {
        launching.value = false
        error.value = "Nothing fits that time budget."
        return
    }
    val trip = startFromOption(option, stores.value, payload.start)
    launching.value = false
    onStartHunt(trip.id)
}
