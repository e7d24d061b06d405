package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.model.RouteOption

/** Chains a shorter-totalMinutes-first tie-breaker on top of another RouteOption comparator. */
class ThenByTotalMinutesComparator(private val previous: Comparator<RouteOption>) : Comparator<RouteOption> {
    override fun compare(a: RouteOption, b: RouteOption): Int {
        val c = previous.compare(a, b)
        // Consulted only on a tie from previous; fewer totalMinutes then sorts first.
        return if (c != 0) c else compareValues(a.totalMinutes, b.totalMinutes)
    }
}
