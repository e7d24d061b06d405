package com.eltanix.planofattack_droid.model

import kotlin.math.abs

/** Search-circle checks and the hour steps offered for available time. */
object SearchRadius {
    /**
     * Exact international mile; a 5-mile radius is 8,046.72 m.
     */
    const val metersPerMile = 1609.344

    /** The third step (2 hours) is the default the hour stepper falls back to. */
    val availableHourSteps: List<Double> = listOf(1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0, 6.0, 8.0)

    /** Whether [point] lies within [radiusMiles] of [center] in a straight line. */
    fun contains(point: GeoPoint, center: GeoPoint, radiusMiles: Int): Boolean =
        Geo.haversineMeters(point, center) <= radiusMiles * metersPerMile

    /** The step closest to [minutes]; ties go to the shorter step. */
    fun nearestHourStep(minutes: Int): Double {
        val hours = minutes / 60.0
        // The list is ascending and minBy keeps the first minimum, so ties go to the shorter step:
        // 105 minutes (1.75 h) gives 1.5, and anything past 8 h gives 8.0.
        return availableHourSteps.minBy { abs(it - hours) }
    }
}
