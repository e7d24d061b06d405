package com.eltanix.planofattack_droid.ui.map

import com.eltanix.planofattack_droid.model.GeoPoint

/**
 * App-neutral map pin for the OpenStreetMap view.
 */
data class MapPin(
    val id: String,
    val point: GeoPoint,
    val label: String,
    /** Android colour int for the marker fill. */
    val color: Int,
    val selected: Boolean = false,
)
