package com.eltanix.planofattack_droid.ui.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.unit.dp

// =====================================================================
// Design tokens - shared values used by the bespoke components.
// =====================================================================

object Theme {
    /**
     * Aliases of the top-level palette, so components read every token through Theme.
     */
    val charcoal = Charcoal
    val charcoalElevated = CharcoalElevated
    val panelDeep = PanelDeep

    val chalk = Chalk
    val chalkMuted = ChalkMuted

    val teal = Teal
    val tealDeep = TealDeep
    val flame = Flame
    val ember = Ember
    val amber = Amber
    val successGreen = SuccessGreen
    val mutedRed = MutedRed
    val alertRed = AlertRed
    val scoreNeutral = ScoreNeutral
    val gunmetal = Gunmetal

    /** Corner radius for interactive (button/cell) elements. */
    val cornerRadius = 12.dp

    /** Panel/card radius — slightly larger. */
    val cardCornerRadius = 16.dp

    // Gradients.
    val flameGradient =
        Brush.linearGradient(colors = listOf(flame, ember))

    /**
     * Runs top to bottom from teal to tealDeep; used as the fill of a selected option button.
     */
    val nitroGradient =
        Brush.verticalGradient(colors = listOf(teal, tealDeep))

    /** Cockpit backdrop: a soft glow from the top centre falling into deep charcoal. */
    val cockpitBackground: Brush = object : ShaderBrush() {
        // The centre is in pixels, so it is taken from the size of the area being filled.
        override fun createShader(size: Size) = RadialGradientShader(
            colors = listOf(CockpitGlow, Charcoal),
            center = Offset(size.width * 0.5f, 0f),
            radius = 1400f,
        )
    }

    /** Minutes of hunt time budgeted per store. */
    const val huntMinutesPerStore = 15

}
