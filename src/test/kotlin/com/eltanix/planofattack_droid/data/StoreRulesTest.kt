/*
 * Plain JUnit checks, with no Android runner, on nameMatchesLockedQuery and on three values
 * StoreEntity derives from its rating, find counts, last-visit time and never-again flag. Visit
 * times are built relative to the current clock, so the day boundaries are tested against real
 * elapsed time.
 */
package com.eltanix.planofattack_droid.data

import com.eltanix.planofattack_droid.model.StoreRating
import com.eltanix.planofattack_droid.model.nameMatchesLockedQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

/** The store rules searching and routing rest on. */
class StoreRulesTest {
    /**
     * The extra hour past the whole days keeps an N-day case off the exact boundary while the
     * clock moves between building the store and reading it.
     */
    private fun daysAgo(days: Long) = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(1)

    /**
     * Only the fields these rules read vary; ratingRaw comes from the enum's raw value, or null
     * when there is no rating.
     */
    private fun shop(rating: StoreRating? = null, th: Int = 0, sth: Int = 0, visited: Long? = null, neverAgain: Boolean = false) =
        StoreEntity(name = "Shop", address = "", latitude = 0.0, longitude = 0.0, treasureHuntCount = th,
            superTreasureHuntCount = sth, ratingRaw = rating?.raw, lastVisitedDate = visited, neverAgain = neverAgain)

    @Test
    fun lockedQueryMatchesCompactFormsAndKeepsDollarBrandsApart() {
        // Spaces, hyphens and letter case are ignored when comparing a name with the query.
        assertTrue(nameMatchesLockedQuery("Wal Mart Supercenter", "Walmart"))
        assertTrue(nameMatchesLockedQuery("Walmart Neighborhood Market", "wal-mart"))
        assertTrue(nameMatchesLockedQuery("Dollar Tree #4521", "Dollar Tree"))
        assertTrue(nameMatchesLockedQuery("Kroger Marketplace", "kroger"))
        // The words may appear in a different order, but the false cases below show that sharing
        // the word "dollar" with another brand, or containing the query's words, does not always
        // match.
        assertTrue(nameMatchesLockedQuery("Tree Dollar Outlet", "dollar tree"))
        assertTrue(nameMatchesLockedQuery("Family Dollar", "dollar"))
        assertFalse(nameMatchesLockedQuery("Family Dollar", "Dollar Tree"))
        assertFalse(nameMatchesLockedQuery("Dollar General / Dollar Tree", "dollar general"))
        assertFalse(nameMatchesLockedQuery("Target", "Walmart"))
        // A query of only spaces and punctuation matches nothing, and an empty name matches no
        // query.
        assertFalse(nameMatchesLockedQuery("Target", " - "))
        assertFalse(nameMatchesLockedQuery("", "Target"))
    }

    @Test
    fun routeScoreCountsRatingAndFindsOnlyWithHistory() {
        // A top rating with 2 TH and 1 STH scores 5, while the same finds with no rating score 4.
        // A stinker with no finds scores -1, and a visit date alone adds nothing.
        assertEquals(0, shop().routeScore)
        assertEquals(5, shop(StoreRating.HONEY_HOLE, th = 2, sth = 1).routeScore)
        assertEquals(-1, shop(StoreRating.STINKER).routeScore)
        assertEquals(4, shop(th = 2, sth = 1).routeScore)
        assertEquals(0, shop(visited = daysAgo(3)).routeScore)
    }

    @Test
    fun stinkersStayGrayedForSixtyDaysAndStoresComeDueAfterThem() {
        // A stinker with no visit date counts as grayed; with a visit date it is still grayed at
        // 59 days and clears at 60.
        assertTrue(shop(StoreRating.STINKER).isStinkerGrayed)
        assertTrue(shop(StoreRating.STINKER, visited = daysAgo(59)).isStinkerGrayed)
        assertFalse(shop(StoreRating.STINKER, visited = daysAgo(60)).isStinkerGrayed)
        assertFalse(shop(StoreRating.OKAY, visited = daysAgo(1)).isStinkerGrayed)

        // An unvisited store is not due. A visit 59 days back is not enough, 60 days makes even a
        // stinker due, and never-again keeps a store off the due list at 90 days.
        assertFalse(shop().isDueForRevisit)
        assertFalse(shop(visited = daysAgo(59)).isDueForRevisit)
        assertTrue(shop(StoreRating.STINKER, visited = daysAgo(60)).isDueForRevisit)
        assertFalse(shop(visited = daysAgo(90), neverAgain = true).isDueForRevisit)
    }
}
