/*
 * Estimates driving minutes and meters between points: a leg comes from a mutex-guarded in-memory
 * cache, else from an OSRM route request, else from Geo.fallbackDrive. The network call runs
 * outside the lock, so concurrent callers for the same uncached leg may each fetch. estimateRoute
 * chains cached legs from start through each stop in list order.
 */
package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.model.Geo
import com.eltanix.planofattack_droid.model.GeoPoint
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

class DriveTimeService {
    private val mutex = Mutex()
    /**
     * Maps a key() string to (minutes, meters).
     */
    private val cache = LinkedHashMap<String, Pair<Int, Double>>()

    suspend fun driveLeg(from: GeoPoint, to: GeoPoint): Pair<Int, Double> {
        val cacheKey = key(from, to)
        mutex.withLock {
            // The non-local return leaves withLock, which still releases the mutex.
            cache[cacheKey]?.let { return it }
        }

        val fetched = fetchOsrm(from, to)
        val result = fetched ?: Geo.fallbackDrive(from, to)
        mutex.withLock {
            cache[cacheKey] = result
            // Only a routed result is trusted for the reverse direction too.
            if (fetched != null) {
                cache[key(to, from)] = result
            }
        }
        return result
    }

    suspend fun driveTimeMinutes(from: GeoPoint, to: GeoPoint): Int = driveLeg(from, to).first

    suspend fun estimateRoute(
        start: GeoPoint,
        stops: List<GeoPoint>,
    ): Pair<Int, Double> {
        var totalMinutes = 0
        var totalMeters = 0.0
        var current = start
        // Each leg starts where the previous one ended; an empty stop list yields (0, 0.0).
        stops.forEach { stop ->
            val leg = driveLeg(current, stop)
            totalMinutes += leg.first
            totalMeters += leg.second
            current = stop
        }
        return totalMinutes to totalMeters
    }

    private suspend fun fetchOsrm(from: GeoPoint, to: GeoPoint): Pair<Int, Double>? {
        val url = buildString {
            // OSRM takes longitude before latitude; a system property can replace the base URL.
            append(System.getProperty("planofattack.osrm", "https://router.project-osrm.org") + "/route/v1/driving/")
            append(from.longitude)
            append(',')
            append(from.latitude)
            append(';')
            append(to.longitude)
            append(',')
            append(to.latitude)
            append("?overview=false")
        }
        // A null body makes driveLeg use the fallback estimate.
        val body = StoreSearchService.httpGet(url) ?: return null
        // Missing keys or bad JSON become null here; the inner returns exit fetchOsrm directly.
        return runCatching {
            val root = JSONObject(body)
            val routes = root.optJSONArray("routes") ?: return null
            if (routes.length() == 0) return null
            val route = routes.getJSONObject(0)
            val duration = route.getDouble("duration")
            val distance = route.getDouble("distance")
            // Seconds become rounded minutes with a floor of one, so 20 s gives 1 and 150 s gives
            // 3.
            max(1, (duration / 60).roundToInt()) to distance
        }.getOrNull()
    }

    /**
     * Five decimals with Locale.US keep a dot separator; points matching to five decimals share
     * one entry.
     */
    private fun key(a: GeoPoint, b: GeoPoint): String =
        "%.5f,%.5f->%.5f,%.5f".format(Locale.US, a.latitude, a.longitude, b.latitude, b.longitude)
}
