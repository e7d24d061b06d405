/*
 * Orders route options by showScore, highest first; ties return zero so a ThenBy comparator can
 * break them.
 */
package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.model.RouteOption

class ShowScoreDescending : Comparator<RouteOption> {
    override fun compare(a: RouteOption, b: RouteOption): Int = compareValues(b.showScore, a.showScore)
}
