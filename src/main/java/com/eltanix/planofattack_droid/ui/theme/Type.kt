package com.eltanix.planofattack_droid.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// =====================================================================
// Typography — bold, slanted "speedometer" headings; clean body copy.
// =====================================================================
val Typography =
    Typography(
        headlineLarge =
            TextStyle(
                color = Chalk,
                fontSize = 34.sp,
                fontWeight = FontWeight.Black,
                fontStyle = FontStyle.Italic,
                fontFamily = FontFamily.Default,
            ),
        titleLarge =
            TextStyle(
                color = Chalk,
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
                fontStyle = FontStyle.Italic,
                fontFamily = FontFamily.Default,
            ),
        bodyLarge =
            TextStyle(
                color = Chalk,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 24.sp,
            ),
    )
