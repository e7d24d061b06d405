/*
 * Persists small settings and one in-progress plan in a private SharedPreferences file. Each
 * property reads the file on get and writes through an edit block on set, so nothing is cached in
 * the instance. List-like values such as custom store types and collected cheat keys are stored as
 * one pipe-joined string and split again on every read. saveDraft writes the plan as one JSON
 * string with nested result objects, and loadDraft parses it back, returning null when it is
 * absent or malformed.
 */
package com.eltanix.planofattack_droid.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.MapSearchPayload
import com.eltanix.planofattack_droid.model.SearchResultStore
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class AppPrefs(context: Context) {
    /**
     * Every instance opens the same file name in private mode, so separate AppPrefs objects read
     * and write shared state.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("plan_of_attack", Context.MODE_PRIVATE)

    var isFoundingUser: Boolean
        get() = prefs.getBoolean(KEY_FOUNDING, false)
        set(value) { prefs.edit { putBoolean(KEY_FOUNDING, value) } }

    var foundingCheckCompleted: Boolean
        get() = prefs.getBoolean(KEY_FOUNDING_CHECK, false)
        set(value) { prefs.edit { putBoolean(KEY_FOUNDING_CHECK, value) } }

    /**
     * Only the first call on a fresh preferences file sets both flags. Later calls return at once,
     * so the founding flag is granted only while the completion flag is still unset.
     */
    fun performFoundingCheckIfNeeded() {
        if (foundingCheckCompleted) return
        isFoundingUser = true
        foundingCheckCompleted = true
    }

    /**
     * Reads split on "|", trim each part and drop blanks, so a stored "A| |B " reads as ["A","B"].
     * A name that contains "|" comes back as two entries.
     */
    var customStoreTypes: List<String>
        get() = prefs.getString(KEY_CUSTOM_STORES, "")
            ?.split("|")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: emptyList()
        set(value) { prefs.edit { putString(KEY_CUSTOM_STORES, value.joinToString("|")) } }

    // ── Active hunt floating panel state ──────────────────────────────────────
    var huntMinimized: Boolean
        get() = prefs.getBoolean(KEY_HUNT_MIN, false)
        set(value) { prefs.edit { putBoolean(KEY_HUNT_MIN, value) } }

    /**
     * Defaults to true, so the pill shows until it is explicitly hidden.
     */
    var huntPillVisible: Boolean
        get() = prefs.getBoolean(KEY_PILL_VIS, true)
        set(value) { prefs.edit { putBoolean(KEY_PILL_VIS, value) } }

    /**
     * Both offsets read 0f until a value has been saved.
     */
    var pillOffsetX: Float
        get() = prefs.getFloat(KEY_PILL_X, 0f)
        set(value) { prefs.edit { putFloat(KEY_PILL_X, value) } }

    var pillOffsetY: Float
        get() = prefs.getFloat(KEY_PILL_Y, 0f)
        set(value) { prefs.edit { putFloat(KEY_PILL_Y, value) } }

    // ── Cheat-sheet collected keys (pipe-separated) ───────────────────────────
    var cheatCollectedBlob: String
        get() = prefs.getString(KEY_CHEATS, "") ?: ""
        set(value) { prefs.edit { putString(KEY_CHEATS, value) } }

    /**
     * Parses the whole blob again on every call.
     */
    fun isCheatCollected(key: String): Boolean = cheatKeys().contains(key)

    /**
     * Set.add returns false for a key already present, which turns the call into a removal. For
     * example, "a|c" toggled with "b" becomes "a|b|c", and then toggling "a" gives "b|c". Sorting
     * keeps the stored string the same for equal sets.
     */
    fun toggleCheat(key: String) {
        val set = cheatKeys().toMutableSet()
        if (!set.add(key)) set.remove(key)
        cheatCollectedBlob = set.sorted().joinToString("|")
    }

    fun clearCheats() { prefs.edit { remove(KEY_CHEATS) } }

    /**
     * The filter is needed because splitting an empty string yields [""].
     */
    private fun cheatKeys(): Set<String> =
        cheatCollectedBlob.split("|").filter { it.isNotEmpty() }.toSet()

    // ── Active plan draft ─────────────────────────────────────────────────────
    fun saveDraft(payload: MapSearchPayload, selectedResultIDs: List<UUID> = emptyList(), routeStoreIDs: List<UUID>? = null) {
        // These field names must match exactly the ones loadDraft reads back.
        val obj = JSONObject().apply {
            put("centerLat", payload.center.latitude)
            put("centerLon", payload.center.longitude)
            put("radiusMiles", payload.radiusMiles)
            put("availableMinutes", payload.availableMinutes)
            put("chainName", payload.chainName)
            put("selected", JSONArray(selectedResultIDs.map { it.toString() }))
            // When route is null it is left out, and loadDraft then returns null for it. An empty
            // list is written as [], which reads back as an empty list.
            if (routeStoreIDs != null) put("route", JSONArray(routeStoreIDs.map { it.toString() }))

            // Serialize each result as a nested JSONObject
            val resultsArray = JSONArray()
            payload.results.forEach { rs ->
                resultsArray.put(JSONObject().apply {
                    put("id", rs.id.toString())
                    put("name", rs.name)
                    put("address", rs.address)
                    put("lat", rs.latitude)
                    put("lon", rs.longitude)
                    // Null ids are written as "", and loadDraft turns blank values back into null,
                    // so a blank identifier also round-trips as null.
                    put("mapId", rs.mapItemIdentifier ?: "")
                    put("persisted", rs.persistedStoreID?.toString() ?: "")
                })
            }
            put("results", resultsArray)
        }
        // Overwrites any earlier draft, so only one is kept.
        prefs.edit { putString(KEY_DRAFT, obj.toString()) }
    }

    fun loadDraft(): ActivePlanDraft? {
        val raw = prefs.getString(KEY_DRAFT, null) ?: return null
        // Any failure, such as a missing key, a bad UUID or a wrong type, makes the whole result
        // null instead of a partial draft. The bad string stays stored until clearDraft or
        // saveDraft replaces it.
        return runCatching {
            val obj = JSONObject(raw)
            val results = mutableListOf<SearchResultStore>()
            val arr = obj.getJSONArray("results")
            for (i in 0 until arr.length()) {
                val r = arr.getJSONObject(i)
                val persisted = r.optString("persisted").takeIf { it.isNotBlank() }
                val mapId = r.optString("mapId").takeIf { it.isNotBlank() }
                results.add(
                    SearchResultStore(
                        id = UUID.fromString(r.getString("id")),
                        name = r.getString("name"),
                        address = r.getString("address"),
                        latitude = r.getDouble("lat"),
                        longitude = r.getDouble("lon"),
                        mapItemIdentifier = mapId,
                        persistedStoreID = persisted?.let { UUID.fromString(it) }
                    )
                )
            }
            // A missing "selected" array yields an empty list.
            val selected = jsonUuidList(obj.optJSONArray("selected"))
            val route = obj.optJSONArray("route")?.let { jsonUuidList(it) }
            ActivePlanDraft(
                payload = MapSearchPayload(
                    results = results,
                    center = GeoPoint(obj.getDouble("centerLat"), obj.getDouble("centerLon")),
                    radiusMiles = obj.getInt("radiusMiles"),
                    availableMinutes = obj.getInt("availableMinutes"),
                    chainName = obj.getString("chainName")
                ),
                selectedResultIDs = selected,
                routeStoreIDs = route
            )
        }.getOrNull()
    }

    fun clearDraft() { prefs.edit { remove(KEY_DRAFT) } }

    /**
     * A string that is not a valid UUID throws here, and loadDraft's runCatching turns that into
     * null.
     */
    private fun jsonUuidList(arr: JSONArray?): List<UUID> {
        if (arr == null) return emptyList()
        return (0 until arr.length()).map { UUID.fromString(arr.getString(it)) }
    }

    /**
     * These strings are the stored key names, so renaming one orphans data already saved under the
     * old name.
     */
    companion object {
        private const val KEY_CHEATS = "huntCheatCollectedKeys"
        private const val KEY_CUSTOM_STORES = "customStoreTypeNames"
        private const val KEY_DRAFT = "activePlanDraft"
        private const val KEY_FOUNDING = "isFoundingUser"
        private const val KEY_FOUNDING_CHECK = "foundingUserCheckCompleted"
        private const val KEY_HUNT_MIN = "activeHuntPanelMinimized"
        private const val KEY_PILL_VIS = "activeHuntPillVisible"
        private const val KEY_PILL_X = "activeHuntPillOffsetX"
        private const val KEY_PILL_Y = "activeHuntPillOffsetY"
    }
}
