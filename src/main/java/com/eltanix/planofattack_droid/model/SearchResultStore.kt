package com.eltanix.planofattack_droid.model

import java.util.UUID

/**
 * One store found by a search. persistedStoreID is set when the hit is a store already saved
 * on the device.
 */
data class SearchResultStore(
    val id: UUID = UUID.randomUUID(),
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val mapItemIdentifier: String? = null,
    val persistedStoreID: UUID? = null,
) {
    /**
     * Built afresh from latitude and longitude on every read, never stored.
     */
    val point: GeoPoint
        get() = GeoPoint(latitude, longitude)
}
