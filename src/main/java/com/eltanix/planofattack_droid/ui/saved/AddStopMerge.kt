/*
 * Merges the picked search results into a trip's existing stop order, re-estimates the duration
 * from the trip's start point, saves the trip and then navigates back.
 */
package com.eltanix.planofattack_droid.ui.saved

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.joinIds
import com.eltanix.planofattack_droid.model.SearchResultStore

internal suspend fun addStopMerge(
    app: PlanOfAttackApp,
    tripId: String,
    onBack: () -> Unit,
    results: MutableState<List<SearchResultStore>>,
    picked: MutableState<Set<String>>,
) {
    // A missing trip returns without saving or calling onBack.
    val trip = app.repository.trip(tripId) ?: return
    val existing = app.repository.allStores()
    val existingStores = app.repository.storesInOrder(trip.storeIdList)
    // Only results whose id string is in picked are inserted, each resolved against all stored
    // stores.
    val toInsert = results.value
        .filter { it.id.toString() in picked.value }
        .map { app.repository.resolveStore(it, existing) }
    val merged = app.routes.insertStoresOptimally(existingStores, toInsert, trip.startPoint)
    val est = app.routes.estimate(merged, trip.startPoint)
    app.repository.upsertTrip(
        trip.copy(
            orderedStoreIDs = merged.map { it.id }.joinIds(),
            estimatedDurationMinutes = est.minutes,
        )
    )
    onBack()
}
