package com.eltanix.planofattack_droid.ui.hunt

/**
 * Internal, so the hunt helpers in this package can read and set these screen states.
 */
internal enum class HuntScreen {
    TRANSITION,
    LOGGING,
    SUMMARY,
}
