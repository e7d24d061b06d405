/*
 * Finds stores near a US ZIP code using OpenStreetMap services. The ZIP is turned into a center
 * point with Nominatim. Each query is then run as a case-insensitive name search on the Overpass
 * API, extra searches are added around the center when the area is large or busy, and the results
 * are filtered to the radius and the query. Known stores are swapped for their saved records, and
 * duplicates across queries are removed. All network calls go through two companion helpers that
 * return null on any failure.
 */
package com.eltanix.planofattack_droid.services

import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.Geo
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.SearchRadius
import com.eltanix.planofattack_droid.model.SearchResultStore
import com.eltanix.planofattack_droid.model.nameMatchesLockedQuery
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import kotlin.math.cos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Store discovery via OpenStreetMap: ZIP -> coordinate via Nominatim, then
 * store POIs via the Overpass API.
 *
 * Every returned store verifiably (a) lies inside the requested radius and
 * (b) matches the locked query.
 */
class StoreSearchService {

    /** ZIP -> center coordinate via OpenStreetMap's geocoder. */
    suspend fun coordinateForZip(zip: String): GeoPoint {
        val z = zip.trim()
        // Only exactly five characters, all digits, pass: "02139" is accepted, while "2139" or
        // "12345-6789" throws invalidZIP before any network call.
        if (z.length != 5 || !z.all { it.isDigit() }) throw StoreSearchError.invalidZIP
        // The base URL can be overridden with the planofattack.nominatim system property. limit=1
        // means only the top match is read.
        val url =
            "${System.getProperty("planofattack.nominatim", "https://nominatim.openstreetmap.org")}/search?postalcode=$z&countrycodes=us&format=json&limit=1"
        val body = httpGet(url) ?: throw StoreSearchError.geocodeFailed
        val arr = JSONArray(body)
        // Unlike geocodeAddress, which returns null, a failed request or an empty match list here
        // is reported by throwing geocodeFailed.
        if (arr.length() == 0) throw StoreSearchError.geocodeFailed
        val first = arr.getJSONObject(0)
        return GeoPoint(first.getDouble("lat"), first.getDouble("lon"))
    }

    /**
     * Search every query within the radius, returning only geographically
     * valid, query-matching, deduped results. [existingStores] is consulted
     * so a known store maps onto its canonical record (and its "Don't show
     * again" entries are honored).
     */
    suspend fun search(
        queries: List<String>,
        center: GeoPoint,
        radiusMiles: Int,
        existingStores: List<StoreEntity>,
    ): List<SearchResultStore> {
        // An empty query list throws noResults up front, so callers get the same error as a search
        // that found nothing.
        if (queries.isEmpty()) throw StoreSearchError.noResults
        val found = mutableListOf<SearchResultStore>()

        // Queries run in batches of three. Seven queries become batches of 3, 3 and 1. Each batch
        // runs concurrently and finishes before the next batch starts.
        for (batch in queries.chunked(3)) {
            coroutineScope {
                val jobs = batch.map { q ->
                    async { searchOne(q, center, radiusMiles, existingStores) }
                }
                // Results merge into one list in query order. A store already found by an earlier
                // query wins over later copies.
                jobs.awaitAll().forEach { results -> results.forEach { appendIfUnique(found, it) } }
            }
        }

        if (found.isEmpty()) throw StoreSearchError.noResults
        // alphabetical ordering
        return found.sortedBy { it.name.lowercase(Locale.US) }
    }

    private suspend fun searchOne(
        query: String,
        center: GeoPoint,
        radiusMiles: Int,
        existing: List<StoreEntity>,
    ): List<SearchResultStore> {
        // The first search is centered on the given point. If tiling applies, eight offset
        // searches are added, and all raw hits are filtered below against the original center.
        var raw = queryOverpass(query, center, radiusMiles)
        if (shouldTile(raw.size, radiusMiles)) {
            val tiles = tileCenters(center, radiusMiles)
            val gathered = mutableListOf<SearchResultStore>()
            for (t in tiles) gathered.addAll(queryOverpass(query, t, radiusMiles))
            raw = raw + gathered
        }

        val out = mutableListOf<SearchResultStore>()
        val seen = mutableSetOf<String>()
        for (item in raw) {
            // Tile searches use the full radius around shifted centers, so they can return points
            // outside the real circle. This check drops them.
            if (!SearchRadius.contains(item.point, center, radiusMiles)) continue
            if (!nameMatchesLockedQuery(item.name, query)) continue

            // The key uses the map identifier when there is one. Otherwise it uses the lowercased
            // name plus the coordinates rounded to 4 decimals, so two nameless-id hits within
            // about that rounding are treated as one.
            val key = item.mapItemIdentifier?.let { "id:$it" }
                ?: "name:${item.name.lowercase()}|${"%.4f".format(item.latitude)},${"%.4f".format(item.longitude)}"
            if (!seen.add(key)) continue

            // The first saved store that is both near the hit and matches the query stands in for
            // it. Its id, name and coordinates are used, and the hit's address and map id fill in
            // only when the saved ones are blank or null. UUID.fromString throws if canon.id is
            // not a UUID string.
            val canon = existing.firstOrNull {
                it.isNear(item.latitude, item.longitude) && nameMatchesLockedQuery(it.name, query)
            }
            if (canon != null) {
                if (!canon.neverAgain) {
                    val address = if (canon.address.isBlank()) item.address else canon.address
                    val mapId = canon.mapItemIdentifier ?: item.mapItemIdentifier
                    out.add(
                        SearchResultStore(
                            id = UUID.fromString(canon.id),
                            name = canon.name,
                            address = address,
                            latitude = canon.latitude,
                            longitude = canon.longitude,
                            mapItemIdentifier = mapId,
                            persistedStoreID = UUID.fromString(canon.id),
                        ),
                    )
                }
                // A matched store marked neverAgain is skipped entirely, not passed through as a
                // new hit.
                continue
            }

            // A nearby neverAgain store suppresses the hit even when its name does not match this
            // query.
            if (existing.any { it.neverAgain && it.isNear(item.latitude, item.longitude) }) continue
            out.add(item)
        }
        return out
    }

    /**
     * Tiling triggers on 18 or more first-pass hits, or on a radius over 12 miles. A radius of 12
     * with 17 hits does not tile, and a radius of 15 always does.
     */
    private fun shouldTile(count: Int, radiusMiles: Int): Boolean =
        count >= 18 || radiusMiles > 12

    private fun tileCenters(center: GeoPoint, radiusMiles: Int): List<GeoPoint> {
        // Each tile is shifted by a third of the radius. For a radius of 15, the shift is 5 miles,
        // so latStep is 5/69, about 0.072 degrees. At latitude 60, cos is 0.5, so lonStep is about
        // 0.145. The 0.2 floor caps lonStep at five times latStep near the poles.
        val offset = radiusMiles / 3.0
        val latStep = offset / 69.0
        val lonStep = offset / (cos(Math.toRadians(center.latitude)).coerceAtLeast(0.2) * 69.0)
        val tiles = mutableListOf<GeoPoint>()
        // The loop builds a 3x3 grid without its middle cell, giving eight tile centers.
        for (dy in -1..1) for (dx in -1..1) {
            if (dx == 0 && dy == 0) continue
            tiles.add(
                GeoPoint(
                    center.latitude + dy * latStep,
                    center.longitude + dx * lonStep,
                ),
            )
        }
        return tiles
    }

    /**
     * Query the Overpass API for named nodes/ways matching the search text
     * within radiusMiles of center.
     */
    private suspend fun queryOverpass(
        query: String,
        center: GeoPoint,
        radiusMiles: Int,
    ): List<SearchResultStore> {
        // The conversion truncates toward zero. The query uses case-insensitive regex matching on
        // the name tag and returns at most 40 elements, with ways and relations reported by their
        // center.
        val radiusMeters = (radiusMiles * SearchRadius.metersPerMile).toInt()
        // Strip quotes and backslashes so the text can't break out of the Overpass string literal.
        val safe = query.replace("\"", "").replace("\\", "")
        val ql = """
            [out:json][timeout:25];
            (
              nwr["name"~"$safe",i](around:$radiusMeters,${center.latitude},${center.longitude});
            );
            out center tags 40;
        """.trimIndent()
        // A failed request yields an empty list, so a network error looks the same as no matches.
        // The base URL can be overridden with the planofattack.overpass system property.
        val body = httpPost("${System.getProperty("planofattack.overpass", "https://overpass-api.de")}/api/interpreter", ql) ?: return emptyList()
        return parseOverpass(body)
    }

    private fun parseOverpass(body: String): List<SearchResultStore> {
        // A body that is not a JSON object makes JSONObject throw, and that exception propagates
        // to the caller.
        val root = JSONObject(body)
        val elements = root.optJSONArray("elements") ?: return emptyList()
        val results = mutableListOf<SearchResultStore>()
        for (i in 0 until elements.length()) {
            val el = elements.getJSONObject(i)
            val tags = el.optJSONObject("tags") ?: continue
            val name = tags.optString("name")
            if (name.isBlank()) continue
            // Ways/relations expose a center; nodes have lat/lon directly.
            val center = el.optJSONObject("center")
            // Node coordinates are read first, then the center's. If neither exists, NaN makes the
            // element skipped.
            val lat = el.optDouble("lat", center?.optDouble("lat") ?: Double.NaN)
            val lon = el.optDouble("lon", center?.optDouble("lon") ?: Double.NaN)
            if (lat.isNaN() || lon.isNaN()) continue

            val address = formatAddress(tags)
            // The identifier combines the element type and numeric id, for example "way/123".
            val osmId = "${el.optString("type")}/${el.optLong("id")}"

            results.add(
                SearchResultStore(
                    name = name,
                    address = address,
                    latitude = lat,
                    longitude = lon,
                    mapItemIdentifier = osmId,
                ),
            )
        }
        return results
    }

    /**
     * Assemble a human-readable address from OSM address tags. The result
     * may be sparse ("City, ST") or empty.
     */
    private fun formatAddress(tags: JSONObject): String {
        val house = tags.optString("addr:housenumber")
        val street = tags.optString("addr:street")
        val city = tags.optString("addr:city")
        val state = tags.optString("addr:state")
        val zip = tags.optString("addr:postcode")

        // Tags "12", "Main St", "Springfield", "IL" and a blank postcode give "12 Main St,
        // Springfield, IL".
        val line1 = listOf(house, street).filter { it.isNotBlank() }.joinToString(" ")
        val line2 = listOf(city, state, zip).filter { it.isNotBlank() }.joinToString(", ")
        return listOf(line1, line2).filter { it.isNotBlank() }.joinToString(", ")
    }

    /**
     * Adds [item] unless a store with the same id, persisted store id or map
     * identifier, or one within 50 meters, is already present.
     */
    private fun appendIfUnique(into: MutableList<SearchResultStore>, item: SearchResultStore) {
        // Any one of these matches counts as a duplicate. This includes any store within 50
        // meters, even one with a different name.
        val dup = into.any { store ->
            store.id == item.id ||
                (store.persistedStoreID != null && store.persistedStoreID == item.persistedStoreID) ||
                (store.mapItemIdentifier != null && store.mapItemIdentifier == item.mapItemIdentifier) ||
                Geo.haversineMeters(store.point, item.point) <= 50.0
        }
        if (!dup) into.add(item)
    }

    // --- Pit-stop search ---

    /**
     * Search for pit-stop locations around center.
     * Returns results sorted by distance from center, with no identity matching.
     */
    suspend fun searchPitStops(
        query: String,
        center: GeoPoint,
        radiusMiles: Int = 5,
    ): List<SearchResultStore> {
        // No radius, name, dedup or saved-store filtering happens here. Only Overpass's own around
        // and name matching apply, and the results are sorted nearest first.
        val raw = queryOverpass(query, center, radiusMiles)
        return raw.sortedBy { Geo.haversineMeters(center, it.point) }
    }

    /** Geocode an address string. Null if not found. */
    suspend fun geocodeAddress(address: String): GeoPoint? {
        // The free-text address is URL-encoded, and the first Nominatim match is taken.
        val query = URLEncoder.encode(address, Charsets.UTF_8)
        val url = "${System.getProperty("planofattack.nominatim", "https://nominatim.openstreetmap.org")}/search?q=$query&countrycodes=us&format=json&limit=1"
        val body = httpGet(url) ?: return null
        val arr = JSONArray(body)
        if (arr.length() == 0) return null
        val first = arr.getJSONObject(0)
        return GeoPoint(first.getDouble("lat"), first.getDouble("lon"))
    }

    companion object {
        /**
         * This identifier is sent as the User-Agent header on every GET and POST.
         */
        private const val UA = "PlanOfAttack/1.0 (Android; diecast hunt planner)"

        /**
         * Work runs on the IO dispatcher. Any exception, including the IOException
         * HttpURLConnection raises for error status codes, becomes null.
         */
        suspend fun httpGet(url: String): String? = withContext(Dispatchers.IO) {
            runCatching {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 20_000
                conn.setRequestProperty("User-Agent", UA)
                conn.setRequestProperty("Accept", "application/json")
                conn.inputStream.bufferedReader().use { it.readText() }
            }.getOrNull()
        }

        /**
         * The Overpass query is sent form-encoded as the data parameter. The read timeout is
         * longer than GET's 20 seconds.
         */
        suspend fun httpPost(url: String, body: String): String? = withContext(Dispatchers.IO) {
            runCatching {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 15_000
                conn.readTimeout = 25_000
                conn.setRequestProperty("User-Agent", UA)
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write("data=${URLEncoder.encode(body, Charsets.UTF_8)}".toByteArray(Charsets.UTF_8)) }
                conn.inputStream.bufferedReader().use { it.readText() }
            }.getOrNull()
        }
    }
}
