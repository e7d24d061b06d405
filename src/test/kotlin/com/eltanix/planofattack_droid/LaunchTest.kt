/*
 * Checks the launch order under Robolectric. With the Compose clock paused, the first frame has no
 * "Past Hunts" text. Once the clock runs and the splash ends, the Plan, Saved and Past Hunts tabs
 * all appear.
 */
package com.eltanix.planofattack_droid

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 1: the splash shows first, then the Plan tab with its bottom bar. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class LaunchTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashThenPlanTabWithBottomBar() {
        // Turning off autoAdvance and stepping a single frame keeps the splash on screen. That is
        // why finding no "Past Hunts" node shows the bottom bar has not yet been drawn.
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeByFrame()
        assertTrue(rule.onAllNodesWithText("Past Hunts").fetchSemanticsNodes().isEmpty())
        // The clock has to run on its own again, or passSplash would wait its full 15 seconds and
        // fail.
        rule.mainClock.autoAdvance = true
        rule.passSplash()
        val texts = rule.screenTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Plan", "Saved", "Past Hunts")))
    }
}
