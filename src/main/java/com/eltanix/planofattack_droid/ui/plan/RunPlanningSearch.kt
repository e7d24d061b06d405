/*
 * Runs a store search for the planning screen and hands the results to the map view. The search
 * center comes from a ZIP code, the device location or a dropped pin. The search itself uses the
 * selected store types and the chosen radius. On success, the queries, center and results are
 * remembered for later fallback. The payload is then put in NavHolders and saved as the draft
 * before onMapResults is called. Any exception becomes the error text, and isSearching is reset
 * whether the search succeeds or fails.
 */
package com.eltanix.planofattack_droid.ui.plan

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.eltanix.planofattack_droid.NavHolders
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.Geo
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.MapSearchPayload
import com.eltanix.planofattack_droid.model.SearchMode
import com.eltanix.planofattack_droid.model.SearchRadius
import com.eltanix.planofattack_droid.model.SearchResultStore
import com.eltanix.planofattack_droid.services.StoreSearchError

internal suspend fun runPlanningSearch(
    app: PlanOfAttackApp,
    availableMinutes: Int,
    onMapResults: () -> Unit,
    isSearching: MutableState<Boolean>,
    error: MutableState<String?>,
    searchMode: MutableState<SearchMode>,
    zipCode: MutableState<String>,
    pinned: MutableState<GeoPoint?>,
    selectedTypes: MutableState<Set<String>>,
    radiusMiles: MutableIntState,
    stores: State<List<StoreEntity>>,
    lastQueries: MutableState<List<String>>,
    lastCenter: MutableState<GeoPoint?>,
    lastResults: MutableState<List<SearchResultStore>>,
) {
    isSearching.value = true
    // A stale error and the old draft are cleared up front, so a failed search leaves no earlier
    // draft behind.
    error.value = null
    app.prefs.clearDraft()
    try {
        val center =
            when (searchMode.value) {
                SearchMode.ZIP -> app.search.coordinateForZip(zipCode.value)
                SearchMode.LOCATION ->
                    app.location.awaitCoordinate(2.0)
                        ?: throw StoreSearchError("Couldn't get your location. Try ZIP search or Drop a Pin.")
                SearchMode.DROP_PIN ->
                    pinned.value ?: throw StoreSearchError("Drop a pin first.")
            }
        // lastQueries is compared with list equality below, so the same types in a different order
        // count as a new query.
        val queries = selectedTypes.value.toList()
        val found =
            try {
                app.search.search(queries, center, radiusMiles.intValue, stores.value)
            } catch (e: StoreSearchError) {
                // With no new results, fall back to the previous results for the same queries near the same center
                if (e.message != StoreSearchError.noResults.message) throw e
                if (lastQueries.value != queries) throw e
                val prevCenter = lastCenter.value ?: throw e
                // The check is written as a negation so a NaN distance also rethrows. For example,
                // a center 350 m from the last one reuses the old results, while one 500 m away
                // rethrows.
                if (!(Geo.haversineMeters(center, prevCenter) < 400.0)) throw e
                // Old results are kept only if they lie inside the current radius around the new
                // center. If none remain, the original error is rethrown.
                lastResults.value.filter { store ->
                    SearchRadius.contains(store.point, center, radiusMiles.intValue)
                }.ifEmpty { throw e }
            }
        // A fallback list is stored here too, so later searches compare against the filtered
        // results.
        lastResults.value = found
        lastCenter.value = center
        lastQueries.value = queries
        val payload =
            MapSearchPayload(
                results = found,
                center = center,
                radiusMiles = radiusMiles.intValue,
                availableMinutes = availableMinutes,
                chainName = queries.joinToString(", "),
            )
        NavHolders.mapPayload = payload
        app.prefs.saveDraft(payload)
        onMapResults()
    } catch (e: Exception) {
        // The StoreSearchError messages thrown above reach the user here; an exception without a
        // message shows "Search failed."
        error.value = e.message ?: "Search failed."
    } finally {
        // Runs on success and on every caught failure, so the searching flag never stays set.
        isSearching.value = false
    }
}
