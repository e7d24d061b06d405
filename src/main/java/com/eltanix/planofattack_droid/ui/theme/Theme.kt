package com.eltanix.planofattack_droid.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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

// =====================================================================
// Material color scheme
// =====================================================================
// Dark scheme built from the cockpit palette; slots not set here keep
// the Material defaults.
private val NitroDarkScheme: ColorScheme =
    darkColorScheme(
        primary = Teal,
        onPrimary = Charcoal,

        secondary = Ember,
        onSecondary = Charcoal,

        tertiary = Amber,

        background = Charcoal,
        onBackground = Chalk,

        surface = CharcoalElevated,
        onSurface = Chalk,
        surfaceVariant = PanelDeep,
        onSurfaceVariant = ChalkMuted,

        error = AlertRed,
        onError = Chalk,
    )

// Bold, slanted "speedometer" title.
val SpeedTitleStyle =
    TextStyle(
        fontSize = 38.sp,
        fontWeight = FontWeight.Black,
        fontStyle = FontStyle.Italic,
        letterSpacing = 0.5.sp,
    )

/**
 * Wraps content in the dark cockpit scheme and the custom Typography. There is no light scheme, so
 * the app always renders dark.
 */
@Composable
fun PlanofAttackTheme(
    content: @Composable () -> Unit,
) {
    // The headline, title and body text styles already carry Chalk as their colour, so text
    // matches the scheme outside Material components too.
    MaterialTheme(
        colorScheme = NitroDarkScheme,
        typography = Typography,
        content = content,
    )
}

// =====================================================================
// Bespoke component styles
// =====================================================================

/** Full-screen modifier applying the cockpit radial gradient backdrop. */
fun Modifier.cockpitBackground(): Modifier = this.background(Theme.cockpitBackground)

/** Frosted "instrument panel" surface: elevated charcoal + glowing teal edge. */
fun Modifier.hudPanel(corner: Dp = Theme.cardCornerRadius): Modifier =
    this
        .shadow(
            elevation = 16.dp,
            shape = RoundedCornerShape(corner),
            ambientColor = Color.Black.copy(alpha = 0.45f),
        ).background(Theme.charcoalElevated, shape = RoundedCornerShape(corner))
        .border(
            width = 1.dp,
            brush =
                Brush.linearGradient(
                    listOf(
                        Theme.teal.copy(alpha = 0.28f),
                        Color.White.copy(alpha = 0.04f),
                    ),
                ),
            shape = RoundedCornerShape(corner),
        )

/** Orange nitro call-to-action: gradient fill + coloured glow. */
fun Modifier.primaryButton(): Modifier =
    this
        .fillMaxWidth()
        .shadow(
            elevation = 18.dp,
            shape = RoundedCornerShape(Theme.cornerRadius),
            ambientColor = Theme.flame.copy(alpha = 0.55f),
        ).background(
            brush = Theme.flameGradient,
            shape = RoundedCornerShape(Theme.cornerRadius),
        ).border(
            width = 1.dp,
            color = Color.White.copy(alpha = 0.18f),
            shape = RoundedCornerShape(Theme.cornerRadius),
        ).padding(vertical = 16.dp)

/** Quiet secondary action. */
fun Modifier.secondaryButton(): Modifier =
    this
        .fillMaxWidth()
        .background(Theme.charcoalElevated, RoundedCornerShape(Theme.cornerRadius))
        .border(
            width = 1.dp,
            color = Theme.teal.copy(alpha = 0.35f),
            shape = RoundedCornerShape(Theme.cornerRadius),
        ).padding(vertical = 14.dp)

/**
 * Multiple-choice answer button. Selected = bright teal nitro gradient;
 * unselected = elevated charcoal with a faint teal edge.
 */
fun Modifier.optionButton(selected: Boolean): Modifier {
    // One shape is shared by the shadow, fill and border, so the glow, fill and edge share one
    // outline. Changing the radius in only one place would let the fill show past the border.
    val shape = RoundedCornerShape(Theme.cornerRadius)
    // Padding is added after the state branch, so both states get the same 8dp by 13dp inset.
    // Toggling selection never changes the button's size.
    return this
        .fillMaxWidth()
        .then(
            if (selected) {
                // Modifier order matters here: the shadow is drawn first, then the gradient fill
                // over it, then the border on top. Moving the border before the background would
                // let the fill paint over the edge.
                Modifier
                    .shadow(
                        elevation = 12.dp,
                        shape = shape,
                        ambientColor = Theme.teal.copy(alpha = 0.5f),
                    ).background(
                        brush = Theme.nitroGradient,
                        shape = shape,
                    ).border(1.dp, Theme.teal, shape)
            } else {
                // The unselected state has no shadow, so only the selected option glows. Its faint
                // 14% teal edge keeps the outline visible against charcoal.
                Modifier
                    .background(Theme.charcoalElevated, shape)
                    .border(1.dp, Theme.teal.copy(alpha = 0.14f), shape)
            },
        ).padding(horizontal = 8.dp, vertical = 13.dp)
}
