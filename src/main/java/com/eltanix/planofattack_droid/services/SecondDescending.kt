/*
 * Orders pairs by second value, highest first, ignoring the first element.
 */
package com.eltanix.planofattack_droid.services

class SecondDescending : Comparator<Pair<*, Double>> {
    override fun compare(a: Pair<*, Double>, b: Pair<*, Double>): Int = compareValues(b.second, a.second)
}
