package com.eltanix.planofattack_droid.ui.saved

import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity

/** Move a stop up one position via the shared [reorder]. */
suspend fun moveStopEarlier(current: TripEntity, stores: MutableState<List<StoreEntity>>, index: Int, trip: MutableState<TripEntity?>) {
    // At index 0 this asks for position -1; any bounds handling is left to reorder.
    reorder(current, stores.value, index, index - 1) { t, s -> trip.value = t; stores.value = s }
}
