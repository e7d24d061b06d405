package com.eltanix.planofattack_droid.model

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** Spherical-earth helpers shared by search, routing and the hunt screens. */
object Geo {
    /**
     * Mean earth radius; with it one degree of latitude is about 111,195 m.
     */
    private const val earthRadiusMeters = 6_371_000.0

    /** Roads are longer than the straight line; the fallback stretches it by this factor. */
    private const val roadFactor = 1.3

    /** 30 mph in meters per minute, the average speed the fallback assumes. */
    private const val fallbackMetersPerMinute = 804.672

    private val directionNames = listOf(
        "North", "Northeast", "East", "Southeast", "South", "Southwest", "West", "Northwest",
    )

    fun haversineMeters(a: GeoPoint, b: GeoPoint): Double {
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLon = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) *
            sin(dLon / 2) * sin(dLon / 2)
        // The haversine form stays accurate at short distances, where the arccos form loses
        // precision.
        return 2 * earthRadiusMeters * atan2(sqrt(h), sqrt(1 - h))
    }

    /** Initial bearing from [from] to [to], 0..360 degrees clockwise from north. */
    fun bearingDegrees(from: GeoPoint, to: GeoPoint): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLon = Math.toRadians(to.longitude - from.longitude)
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        // atan2 gives -180 to 180; adding 360 and taking % 360 maps -90 to 270.
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    /** One of eight compass names, each covering 45 degrees centred on its heading. */
    fun directionName(bearingDegrees: Double): String {
        // Negative bearings are normalised too; 350 / 45 = 7.78 rounds to 8, which % 8 turns into
        // North.
        val index = (((bearingDegrees % 360.0) + 360.0) % 360.0 / 45.0).roundToInt() % 8
        return directionNames[index]
    }

    /**
     * Straight-line drive estimate used when routing fails, as (minutes, meters): the distance
     * stretched by [roadFactor] at 30 mph, never under one minute.
     */
    fun fallbackDrive(from: GeoPoint, to: GeoPoint): Pair<Int, Double> {
        val meters = haversineMeters(from, to) * roadFactor
        // A 10,000 m straight line becomes 13,000 m, which at 804.672 m per minute rounds to 16
        // minutes; the same point gives 1 minute.
        val minutes = max(1, (meters / fallbackMetersPerMinute).roundToInt())
        return minutes to meters
    }
}
