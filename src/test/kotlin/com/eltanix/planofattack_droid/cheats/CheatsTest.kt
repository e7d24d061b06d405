package com.eltanix.planofattack_droid.cheats

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eltanix.planofattack_droid.MainActivity
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.R
import com.eltanix.planofattack_droid.data.AppPrefs
import com.eltanix.planofattack_droid.passSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 13: hunt cheats, reached from the Plan tab's treasure-hunt icon. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class CheatsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the prefs of the current app instance.
     */
    private val prefs get() = PlanOfAttackApp.instance.prefs
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * Each marked find shows one flame with this description, so the count equals the marked finds
     * on screen.
     */
    private fun flames() = rule.onAllNodesWithContentDescription("Collected").fetchSemanticsNodes().size
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    private fun openCheats() {
        rule.passSplash()
        rule.onNodeWithContentDescription("Hunt Cheats").performClick()
        // BOX A appears only once the cheats list has loaded.
        rule.waitUntil(5_000) { count("BOX A") == 1 }
    }

    @Test
    fun markedFindShowsOnItsCardAndSurvivesRecreation() {
        openCheats()
        assertEquals(0, flames())
        tap("BOX A")
        rule.waitUntil(5_000) { count("STH · Box A") == 1 }
        // STH is listed above TH, so the first toggle is the STH one.
        rule.onAllNodesWithText("Mark found")[0].performClick()
        rule.waitUntil(5_000) { flames() == 1 }
        // Finds are kept under year, tier and box keys. Only the STH key for box A may be set.
        assertTrue(prefs.isCheatCollected("2026-sth-A"))
        assertFalse(prefs.isCheatCollected("2026-th-A"))

        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitUntil(5_000) { count("BOX A") == 1 }
        assertEquals(1, flames())

        // A fresh AppPrefs reads the find back from storage; the recreated activity, once its
        // splash has run, returns to Hunt Cheats and shows the flame again.
        assertTrue(AppPrefs(PlanOfAttackApp.instance).isCheatCollected("2026-sth-A"))
        rule.activityRule.scenario.recreate()
        // Fifteen seconds because the recreated activity runs its splash again before returning
        // here.
        rule.waitUntil(15_000) { count("BOX A") == 1 }
        assertEquals(1, flames())

        // Tapping the flame unmarks the find.
        tap("BOX A")
        rule.waitUntil(5_000) { count("STH · Box A") == 1 }
        rule.onNodeWithContentDescription("Collected").performClick()
        // Both toggles read Mark found again once the STH find is cleared.
        rule.waitUntil(5_000) { count("Mark found") == 2 }
        assertFalse(prefs.isCheatCollected("2026-sth-A"))
    }

    /** Whether the screen shows the colour at the centre of a drawable. */
    private fun shows(drawable: Int): Boolean {
        val art = BitmapFactory.decodeResource(PlanOfAttackApp.instance.resources, drawable)
        val colour = art.getPixel(art.width / 2, art.height / 2)
        val view = rule.activity.window.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Drawing the decor view renders the whole window into the bitmap, so its pixels can be
        // searched for the art's colour.
        view.draw(Canvas(screen))
        val pixels = IntArray(screen.width * screen.height)
        screen.getPixels(pixels, 0, screen.width, 0, 0, screen.width, screen.height)
        return colour in pixels
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun boxesShowTheirOwnPicturesOrTbd() {
        openCheats()
        // In 2026 every box has its picture, so no card shows TBD.
        assertEquals(0, count("TBD"))
        // Each card shows its box's own picture, found by name; the flame is only a badge.
        assertTrue(shows(R.drawable.box_a_super_treasure_hunt))
        assertTrue(shows(R.drawable.box_c_super_treasure_hunt))
        assertFalse(shows(R.drawable.cheat_check_flame))
        tap("2027")
        // 2027 has STH pictures only for boxes A-D: the other eleven cards show TBD.
        rule.waitUntil(5_000) { count("TBD") == 11 }
        tap("BOX A")
        rule.waitUntil(5_000) { count("TH · Box A") == 1 }
        // Box A in 2027 has an STH picture but no TH picture, so its page shows exactly one TBD.
        assertEquals(1, count("TBD"))

        rule.onNodeWithContentDescription("Back").performClick()
        tap("2027 ALL TH and STH")
        // All-cheats page: 11 STH sections and all 15 TH sections have no picture.
        rule.waitUntil(5_000) { count("TREASURE HUNTS") == 1 }
        assertEquals(26, count("TBD"))
    }
}
