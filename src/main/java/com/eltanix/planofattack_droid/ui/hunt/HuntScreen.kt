package com.eltanix.planofattack_droid.ui.hunt

/**
 * Private, so these screen states are only visible within this file.
 */
private enum class HuntScreen {
    TRANSITION,
    LOGGING,
    SUMMARY,
}
