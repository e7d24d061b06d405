/*
 * Resolves a search result against the repository's full list of stores and passes the resulting
 * store entity to the caller's callback.
 */
package com.eltanix.planofattack_droid.ui.hunt

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.SearchResultStore

internal suspend fun addSearchedStore(
    app: PlanOfAttackApp,
    result: SearchResultStore,
    onAdd: (StoreEntity) -> Unit,
) {
    onAdd(app.repository.resolveStore(result, app.repository.allStores()))
}
