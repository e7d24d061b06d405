/*
 * Checks that values written through the app's shared AppPrefs can be read back by a new AppPrefs
 * built on the same application, which models a process restart. Each test writes through one
 * instance and reads through the other. A value kept only in one object's memory would therefore
 * fail the check. The last test builds StoreTypeCatalog on those prefs and checks how it trims,
 * dedupes, orders and removes custom chain names.
 */
package com.eltanix.planofattack_droid.data

import android.content.Context
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.MapSearchPayload
import com.eltanix.planofattack_droid.model.SearchResultStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.UUID

/** AppPrefs and StoreTypeCatalog over the app's own SharedPreferences. */
@RunWith(AndroidJUnit4::class)
class AppPrefsTest {
    /**
     * A getter, so it is evaluated on each access rather than captured when the test object is
     * built.
     */
    private val app get() = PlanOfAttackApp.instance

    /**
     * A fresh AppPrefs with none of app.prefs' in-memory state, so anything it returns must come
     * from what was persisted.
     */
    private fun restarted() = AppPrefs(app)

    @Test
    fun draftRoundTripsAndACorruptDraftReadsAsNull() {
        // One result is tied to a saved store by persistedStoreID and the other carries only a map
        // item id, so the round trip covers both optional fields.
        val pinned = SearchResultStore(name = "Target", address = "", latitude = 39.97, longitude = -83.01,
            persistedStoreID = UUID.randomUUID())
        val loose = SearchResultStore(name = "Kroger", address = "9 High St", latitude = 39.98, longitude = -83.02,
            mapItemIdentifier = "way/12")
        // Equality with the loaded payload checks that every constructor argument survives,
        // including the 10, the 150 and the query text.
        val payload = MapSearchPayload(listOf(pinned, loose), GeoPoint(39.96, -83.0), 10, 150, "Target")
        // Saves one selected result and a route of both ids in pinned-then-loose order; the
        // asserts below expect that order kept.
        app.prefs.saveDraft(payload, listOf(loose.id), listOf(pinned.id, loose.id))
        val draft = restarted().loadDraft()!!
        assertEquals(payload, draft.payload)
        assertEquals(listOf(loose.id), draft.selectedResultIDs)
        assertEquals(listOf(pinned.id, loose.id), draft.routeStoreIDs)

        // Saving with only the payload replaces the earlier draft's route, so routeStoreIDs reads
        // back as null rather than the previous list.
        app.prefs.saveDraft(payload)
        assertNull(restarted().loadDraft()!!.routeStoreIDs)

        // Writes under the key loadDraft reads, with a result id that is not a UUID; commit() is
        // synchronous, so the next read sees it, and loadDraft is expected to return null rather
        // than throw.
        app.getSharedPreferences("plan_of_attack", Context.MODE_PRIVATE).edit()
            .putString("activePlanDraft", "{\"centerLat\": 1, \"results\": [{\"id\": \"not-a-uuid\"}]}").commit()
        assertNull(restarted().loadDraft())
        app.prefs.clearDraft()
        assertNull(restarted().loadDraft())
    }

    @Test
    fun cheatToggleFlipsAndIsKeptAcrossRestarts() {
        // The second key is toggled last, yet the blob lists it first, so stored order is sorted,
        // not insertion order.
        app.prefs.toggleCheat("2026-b-th")
        app.prefs.toggleCheat("2026-a-sth")
        assertEquals("2026-a-sth|2026-b-th", restarted().cheatCollectedBlob)
        assertTrue(restarted().isCheatCollected("2026-a-sth"))
        // A toggle through another instance removes the key and app.prefs sees the change, while
        // the other key stays collected.
        restarted().toggleCheat("2026-a-sth")
        assertFalse(app.prefs.isCheatCollected("2026-a-sth"))
        assertTrue(app.prefs.isCheatCollected("2026-b-th"))
        assertFalse(app.prefs.isCheatCollected(""))
    }

    @Test
    fun catalogAddsTrimmedNamesOnceAndRemovesIgnoringCase() {
        val catalog = StoreTypeCatalog(app.prefs)
        // Input that is blank after trimming returns null and adds nothing.
        assertNull(catalog.addCustomStore("   "))
        // A name that matches a built-in option, ignoring case and spaces, returns the built-in
        // spelling and is not added to customNames.
        assertEquals("Walmart", catalog.addCustomStore(" wALMART "))
        assertTrue(catalog.customNames.isEmpty())
        // The trimmed name is stored; the lowercase variant on the next line returns the stored
        // spelling without adding a duplicate.
        assertEquals("Five Below", catalog.addCustomStore("  Five Below "))
        assertEquals("Five Below", catalog.addCustomStore("five below"))
        // A catalog over a restarted AppPrefs sees exactly one custom name, so adds persist and
        // the duplicate was not saved.
        assertEquals(listOf("Five Below"), StoreTypeCatalog(restarted()).customNames)
        // allOptions lists the built-in names first, then custom names after them.
        assertEquals("Five Below", catalog.allOptions.last())
        assertEquals("Dollar Tree", catalog.allOptions.first())
        // Removal matches the stored name ignoring case.
        catalog.removeCustomStore("FIVE BELOW")
        assertTrue(catalog.customNames.isEmpty())
    }
}
