/*
 * Turns the map search results the user selected into a route-planning request. Each selected
 * result is resolved through the repository against the stored store list. The draft is saved with
 * both the original result ids and the resolved ids, and the route payload is placed in NavHolders
 * before onRoute runs.
 */
package com.eltanix.planofattack_droid.ui.plan

import androidx.compose.runtime.MutableState

import com.eltanix.planofattack_droid.NavHolders
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.model.MapSearchPayload
import com.eltanix.planofattack_droid.model.RoutePlanningPayload
import com.eltanix.planofattack_droid.model.SearchResultStore

import java.util.UUID

internal suspend fun routeFromMapResults(
    app: PlanOfAttackApp,
    payload: MapSearchPayload,
    onRoute: () -> Unit,
    selected: MutableState<List<SearchResultStore>>,
) {
    // The full store list is read once, so every resolveStore call checks against the same
    // snapshot.
    val existing = app.repository.allStores()
    // The resolved ids are strings parsed as UUIDs. A malformed one makes fromString throw, which
    // skips saving and navigation.
    val ids = selected.value.map { app.repository.resolveStore(it, existing).id }.map(UUID::fromString)
    app.prefs.saveDraft(payload, selected.value.map { it.id }, ids)
    NavHolders.routePayload = RoutePlanningPayload(ids, payload.center, payload.availableMinutes)
    onRoute()
}
