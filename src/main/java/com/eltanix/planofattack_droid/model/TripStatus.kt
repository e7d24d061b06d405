package com.eltanix.planofattack_droid.model

/** Lifecycle of a trip, from saved plan to finished hunt. */
enum class TripStatus(val raw: String, val displayName: String, val appearsInSavedList: Boolean) {
    SAVED("saved", "Saved", true),
    /**
     * fromRaw matches raw exactly, so "in_progress" would read as SAVED.
     */
    IN_PROGRESS("inProgress", "In Progress", true),
    PAUSED("paused", "Paused", true),
    /**
     * The only status with appearsInSavedList false.
     */
    COMPLETED("completed", "Completed", false),
    ;

    companion object {
        /** Unknown raw values read as SAVED. */
        fun fromRaw(raw: String): TripStatus = entries.firstOrNull { it.raw == raw } ?: SAVED
    }
}
