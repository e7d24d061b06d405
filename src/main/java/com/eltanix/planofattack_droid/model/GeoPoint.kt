package com.eltanix.planofattack_droid.model

/** A latitude / longitude pair in degrees. */
data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
) {
    /** Great-circle distance to [other], in meters. */
    fun distanceMeters(other: GeoPoint): Double = Geo.haversineMeters(this, other)
}
