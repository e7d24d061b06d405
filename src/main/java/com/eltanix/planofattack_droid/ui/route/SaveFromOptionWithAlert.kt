/*
 * Saves a route option from the current stores and start point, then turns on the saved alert
 * flag.
 */
package com.eltanix.planofattack_droid.ui.route

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.RouteOption
import com.eltanix.planofattack_droid.model.RoutePlanningPayload

/** Saves the selected option, then shows the saved alert. */
internal suspend fun saveFromOptionWithAlert(
    option: RouteOption,
    payload: RoutePlanningPayload,
    stores: MutableState<List<StoreEntity>>,
    savedAlert: MutableState<Boolean>,
) {
    saveFromOption(option, stores.value, payload.start)
    // Because this line runs only after saveFromOption returns, the alert shows only after the
    // save has finished. If the save throws, the flag keeps its old value.
    savedAlert.value = true
}
