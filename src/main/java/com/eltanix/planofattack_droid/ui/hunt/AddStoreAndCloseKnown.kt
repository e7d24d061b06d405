/*
 * Adds a store through insertStore, passing along the shared store and trip state, its callbacks
 * and scope, and then hides the known-stores view by clearing its flag.
 */
package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import kotlinx.coroutines.CoroutineScope

internal suspend fun addStoreAndCloseKnown(
    app: PlanOfAttackApp,
    storesState: MutableState<List<StoreEntity>>,
    tripState: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
    store: StoreEntity,
    showKnownState: MutableState<Boolean>,
) {
    insertStore(app, storesState, tripState, onStores, onTrip, scope, store)
    // Reached only after insertStore returns, so if the insert throws, the known-stores view stays
    // open.
    showKnownState.value = false
}
