/*
 * Wraps insertStore for the hole store and then sets the honey selection to null, so a caller can
 * do both in one suspend call.
 */
package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import kotlinx.coroutines.CoroutineScope

/** Inserts the [hole] store into the running hunt, then clears the honey selection. */
suspend fun insertHoleStoreAndClearHoney(
    hole: StoreEntity,
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
    honey: MutableState<StoreEntity?>,
) {
    // Every argument except honey passes straight through, and the hole store fills insertStore's
    // last parameter.
    insertStore(app, stores, trip, onStores, onTrip, scope, hole)
    // Runs only after insertStore returns normally, so an exception there leaves the honey
    // selection set.
    honey.value = null
}
