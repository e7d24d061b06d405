package com.eltanix.planofattack_droid.model

/** Days a store usually restocks; declaration order is the display order. */
enum class StockWeekday(val raw: String, val shortLabel: String) {
    SUNDAY("sunday", "Sun"),
    MONDAY("monday", "Mon"),
    TUESDAY("tuesday", "Tue"),
    WEDNESDAY("wednesday", "Wed"),
    THURSDAY("thursday", "Thu"),
    FRIDAY("friday", "Fri"),
    SATURDAY("saturday", "Sat"),
    ;

    companion object {
        /**
         * Exact, case-sensitive match, so "Sunday" or an unknown string gives null.
         */
        fun fromRaw(raw: String): StockWeekday? = entries.firstOrNull { it.raw == raw }
    }
}
