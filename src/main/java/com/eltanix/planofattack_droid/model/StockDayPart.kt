/*
 * Four restock windows, each pairing a stored raw key with a display label; `fromRaw` maps a
 * stored key back, or gives null.
 */
package com.eltanix.planofattack_droid.model

/** Time-of-day windows a store usually restocks in. */
enum class StockDayPart(val raw: String, val displayName: String) {
    MORNING("morning", "Morning"),
    AFTERNOON("afternoon", "Afternoon"),
    EVENING("evening", "Evening"),
    OVERNIGHT("overnight", "Overnight"),
    ;

    companion object {
        fun fromRaw(raw: String): StockDayPart? = entries.firstOrNull { it.raw == raw }
    }
}
