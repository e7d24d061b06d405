package com.eltanix.planofattack_droid.model

/** How a store was rated after a visit. */
enum class StoreRating(val raw: String, val displayName: String, val routeScoreContribution: Int) {
    /**
     * Contributions run from -1 to +1, with Okay adding nothing to a route score.
     */
    STINKER("stinker", "Stinker", -1),
    OKAY("okay", "Okay", 0),
    HONEY_HOLE("honeyHole", "Honey Hole", 1),
    ;

    companion object {
        /** Null for a missing or unknown raw value. */
        fun fromRaw(raw: String?): StoreRating? = entries.firstOrNull { it.raw == raw }
    }
}
