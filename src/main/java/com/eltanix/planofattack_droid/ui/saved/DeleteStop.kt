package com.eltanix.planofattack_droid.ui.saved

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity

/** Remove a stop from this trip via the shared [removeStop]. */
suspend fun deleteStop(current: TripEntity, stores: MutableState<List<StoreEntity>>, store: StoreEntity, trip: MutableState<TripEntity?>) {
    // Matching is by store id, so the given store may be any copy carrying that id.
    removeStop(current, stores.value, store.id) { t, s -> trip.value = t; stores.value = s }
}
