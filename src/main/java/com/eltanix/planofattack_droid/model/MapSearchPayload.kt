/*
 * Groups search results with the center, radius, minutes and chain searched.
 */
package com.eltanix.planofattack_droid.model

data class MapSearchPayload(
    val results: List<SearchResultStore>,
    val center: GeoPoint,
    val radiusMiles: Int,
    val availableMinutes: Int,
    val chainName: String,
)
