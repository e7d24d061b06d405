package com.eltanix.planofattack_droid.ui.hunt

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity

/** Inserts the [hole] store into the running hunt, then clears the honey selection. */
@JvmSynthetic
suspend fun insertHoleStoreAndClearHoney(
    hole: StoreEntity,
    app: PlanOfAttackApp,
    stores: androidx.compose.runtime.MutableState<List<StoreEntity>>,
    trip: androidx.compose.runtime.MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity) -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
    honey: androidx.compose.runtime.MutableState<StoreEntity?>,
) {
    // The honey selection is cleared only once the insert returns, so a failed insert keeps it for
    // another try.
    insertStore(app, stores, trip, onStores, onTrip, scope, hole)
    // Null here means no honey store is selected.
    honey.value = null
}
