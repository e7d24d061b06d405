package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.model.RouteOption

/** Chains a higher-score-first tie-breaker on top of another RouteOption comparator. */
class ThenByScoreDescendingComparator(private val previous: Comparator<RouteOption>) : Comparator<RouteOption> {
    override fun compare(a: RouteOption, b: RouteOption): Int {
        val c = previous.compare(a, b)
        // Consulted only on a tie from previous; arguments are swapped so higher score sorts
        // first.
        return if (c != 0) c else compareValues(b.score, a.score)
    }
}
