package com.eltanix.planofattack_droid.ui.route

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.RouteOption
import com.eltanix.planofattack_droid.model.RoutePlanningPayload

/** Creates a trip from the option, then starts the hunt with its id. */
internal suspend fun startHuntFromOption(
    option: RouteOption,
    payload: RoutePlanningPayload,
    onStartHunt: (String) -> Unit,
    launching: MutableState<Boolean>,
    stores: MutableState<List<StoreEntity>>,
) {
    // The flag stays true while startFromOption suspends; if it throws, the flag is never reset
    // and onStartHunt is never called.
    launching.value = true
    val trip = startFromOption(option, stores.value, payload.start)
    launching.value = false
    onStartHunt(trip.id)
}
