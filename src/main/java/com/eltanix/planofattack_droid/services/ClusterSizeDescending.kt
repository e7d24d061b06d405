/*
 * Orders lists by element count, largest first; equal sizes tie.
 */
package com.eltanix.planofattack_droid.services

class ClusterSizeDescending : Comparator<List<*>> {
    override fun compare(a: List<*>, b: List<*>): Int = compareValues(b.size, a.size)
}
