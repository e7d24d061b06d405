package com.eltanix.planofattack_droid.ui.theme

import androidx.compose.ui.graphics.Color

// =====================================================================
// Colors
// =====================================================================
val Charcoal = Color(0xFF060A12) // canvas / background
/**
 * Also used as the Material surface colour and as the unselected option-button fill.
 */
val CharcoalElevated = Color(0xFF0F1A2B) // cards
val PanelDeep = Color(0xFF0C1420) // between charcoal and charcoal-elevated
val CockpitGlow = Color(0xFF0D2137) // centre of the cockpit radial glow
val Chalk = Color(0xFFEAF2F8)
/**
 * Alpha byte 0xB8 is 184/255, about 72% opacity, so muted text lets the surface behind it tint
 * through.
 */
val ChalkMuted = Color(0xB8AEBCCD)
val Teal = Color(0xFF00E5FF)
val TealDeep = Color(0xFF0091C2) // second gradient stop for teal
val Flame = Color(0xFFFF3D2E)
val Ember = Color(0xFFFF7A1A) // second gradient stop for flame
val Amber = Color(0xFFFFBF00)
val SuccessGreen = Color(0xFF2EE69A)
val MutedRed = Color(0xFFB55A5A)
val AlertRed = Color(0xFFFF4F4F)
/**
 * Alpha byte 0xD9 is 217/255, about 85% opacity over the same RGB as Chalk.
 */
val ScoreNeutral = Color(0xD9EAF2F8)
val Gunmetal = Color(0xFF1B283A)
