/*
 * Writes one edited store through the app repository's upsert, suspending until the call returns.
 */
package com.eltanix.planofattack_droid.ui.hunt

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity

internal suspend fun saveStore(app: PlanOfAttackApp, updated: StoreEntity) {
    app.repository.upsertStore(updated)
}
