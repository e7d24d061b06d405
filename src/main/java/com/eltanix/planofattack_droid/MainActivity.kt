package com.eltanix.planofattack_droid

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import com.eltanix.planofattack_droid.ui.AppRoot
import com.eltanix.planofattack_droid.ui.theme.PlanofAttackTheme

/**
 * The single activity that hosts the whole app; every screen is drawn in Compose
 * under it.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw edge-to-edge. Status-bar icons are forced LIGHT (white) regardless
        // of theme.
        enableEdgeToEdge()
        // The insets controller is read after enableEdgeToEdge so this override is the one that
        // sticks; false gives light icons for a dark bar background.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        setContent { PlanofAttackTheme { AppRoot() } }
    }
}
