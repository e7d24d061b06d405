package com.eltanix.planofattack_droid

import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.MapSearchPayload
import com.eltanix.planofattack_droid.model.RoutePlanningPayload

/**
 * Process-wide parameter holders: the navigating screen drops the payload into
 * the matching holder before moving to the destination screen, which reads it.
 */
internal object NavHolders {
    /**
     * Holders are plain nullable vars, so a destination reading one finds null if nothing was
     * dropped before navigating.
     */
    var routePayload: RoutePlanningPayload? = null

    /**
     * A value stays until overwritten; nothing here clears it after reading.
     */
    var mapPayload: MapSearchPayload? = null

    // Initial point handed to the drop-pin map.
    var dropPinInitial: GeoPoint? = null

    // Point picked on the drop-pin map.
    var dropPinResult: GeoPoint? = null
}
