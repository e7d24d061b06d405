package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.data.StoreEntity

/** Chains a store-name tie-breaker on top of another store comparator. */
class ThenByNameComparator(private val previous: Comparator<StoreEntity>) : Comparator<StoreEntity> {
    override fun compare(a: StoreEntity, b: StoreEntity): Int {
        val c = previous.compare(a, b)
        // Only equal results from previous fall back to name, so the primary ordering always wins.
        return if (c != 0) c else compareValues(a.name, b.name)
    }
}
