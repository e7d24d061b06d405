package com.eltanix.planofattack_droid.ui.hunt

import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity

/** Back one stop: reset stopIndex AND undo that stop's visit. */
private suspend fun stepBack(
  trip: TripEntity,
  stores: List<StoreEntity>,
  apply: (TripEntity, List<StoreEntity>, Boolean) -> Unit,
) {
  val repo = app().repository
  // At stop 0 the index stays 0, so stepping back undoes stop 0's own visit.
  val newIndex = (trip.currentStopIndex - 1).coerceAtLeast(0)
  val visits = repo.visitsForTrip(trip.id)
  val target = stores.getOrNull(newIndex)
  val visit = visits.lastOrNull { it.storeId == target?.id }
  if (visit == null) {
    apply(trip.copy(currentStopIndex = newIndex), stores, false)
    return
  }
  repo.deleteVisitAndRollback(visit)
  // Reload the store after rollback so the list shows its rolled-back state; other stores stay
  // unchanged.
  val refreshed = target?.let { repo.store(it.id) }
  val newStores = stores.map { if (refreshed != null && it.id == refreshed.id) refreshed else it }
  apply(trip.copy(currentStopIndex = newIndex), newStores, true)
}
