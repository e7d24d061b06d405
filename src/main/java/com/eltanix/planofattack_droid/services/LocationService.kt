package com.eltanix.planofattack_droid.services

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.eltanix.planofattack_droid.model.GeoPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Supplies the user's coordinate from the platform LocationManager. When permission is missing
 * it publishes an error so the caller can fall back to a ZIP search instead.
 */
class LocationService(private val context: Context) {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val _coordinate = MutableStateFlow<GeoPoint?>(null)
    val coordinate: StateFlow<GeoPoint?> = _coordinate
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    val hasPermission: Boolean
        get() = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    // Every request goes through this one listener, so asking again replaces the earlier request
    // instead of adding another.
    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            _coordinate.value = GeoPoint(location.latitude, location.longitude)
            // One fix is enough; the listener unregisters itself so updates stop after the
            // first location. Failure to remove is ignored.
            runCatching { manager.removeUpdates(this) }
        }
        @Deprecated("Deprecated in Java") override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    fun refreshLocation() {
        // Clears any earlier error so a retry starts fresh.
        _error.value = null
        if (!hasPermission) {
            _error.value = "Location access is off. Enable it in Settings, or search by ZIP."
            return
        }
        // Prefer a cached fix for instant response, then request a fresh one.
        val cached = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        // Publishing the cached fix first lets awaitCoordinate return at once, though it may be
        // stale until the fresh fix replaces it.
        if (cached != null) _coordinate.value = GeoPoint(cached.latitude, cached.longitude)

        try {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Zero interval and distance ask for the next fix as soon as possible; callbacks
                // run on the main looper.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
            } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            _error.value = "Location access is off. Enable it in Settings, or search by ZIP."
        }
    }

    /** One-shot fix: returns the current coordinate, polling for up to [timeoutSeconds] if none is known yet. */
    suspend fun awaitCoordinate(timeoutSeconds: Double = 2.0): GeoPoint? {
        // A known coordinate, even a cached one, is returned without any new request.
        _coordinate.value?.let { return it }
        refreshLocation()
        val deadline = System.currentTimeMillis() + (timeoutSeconds * 1000).toLong()
        // Polls every 100 ms; after the deadline it returns whatever is known, possibly null.
        while (System.currentTimeMillis() < deadline) {
            _coordinate.value?.let { return it }
            delay(100)
        }
        // No fix in time: the request is dropped so the receiver doesn't keep searching.
        runCatching { manager.removeUpdates(listener) }
        return _coordinate.value
    }
}
