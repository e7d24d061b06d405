/*
 * Pairs insertStore with hiding the pit prompt, so a caller can insert a store and dismiss the
 * prompt in one suspend call.
 */
package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import kotlinx.coroutines.CoroutineScope

/** Inserts [store] into the running hunt, then hides the pit prompt. */
suspend fun insertStoreAndHidePit(
    store: StoreEntity,
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
    showPit: MutableState<Boolean>,
) {
    // Every argument except showPit passes straight to insertStore, with store as its last
    // parameter.
    insertStore(app, stores, trip, onStores, onTrip, scope, store)
    // Reached only if insertStore returns without throwing; otherwise the pit prompt stays
    // visible.
    showPit.value = false
}
