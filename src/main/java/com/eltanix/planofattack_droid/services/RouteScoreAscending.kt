/*
 * Orders stores by routeScore ascending, so the lowest score sorts first; equal scores tie.
 */
package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.data.StoreEntity

class RouteScoreAscending : Comparator<StoreEntity> {
    override fun compare(a: StoreEntity, b: StoreEntity): Int = compareValues(a.routeScore, b.routeScore)
}
