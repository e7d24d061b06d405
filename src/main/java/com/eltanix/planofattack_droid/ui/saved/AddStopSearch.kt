/*
 * Searches for stores of the selected types around the trip's start point, keeping searching true
 * while the search runs.
 */
package com.eltanix.planofattack_droid.ui.saved

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.model.SearchResultStore

internal suspend fun addStopSearch(
    app: PlanOfAttackApp,
    tripId: String,
    searching: MutableState<Boolean>,
    selectedTypes: MutableState<Set<String>>,
    results: MutableState<List<SearchResultStore>>,
) {
    searching.value = true
    // If the trip is missing this returns early, and searching is cleared first.
    val trip = app.repository.trip(tripId) ?: run { searching.value = false; return }
    // Any failure from the search yields an empty list instead of being thrown, so searching is
    // still cleared.
    results.value = runCatching {
        app.search.search(selectedTypes.value.toList(), trip.startPoint, 15, app.repository.allStores())
    }.getOrElse { emptyList() }
    searching.value = false
}
