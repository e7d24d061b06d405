/*
 * Selectable hunt years, each with display titles and lookup from a numeric year.
 */
package com.eltanix.planofattack_droid.model

/** The hunt years selectable in the Hunt Cheats tab. */
enum class HuntCheatsYear(val year: Int) {
    Y2025(2025),
    Y2026(2026),
    Y2027(2027),
    ;

    val title: String get() = year.toString()
    val allCheatsTitle: String get() = "$year ALL TH and STH"

    companion object {
        val defaultYear: HuntCheatsYear = Y2026

        /**
         * A year with no entry, such as 2030, returns Y2026.
         */
        fun fromYear(year: Int): HuntCheatsYear =
            entries.firstOrNull { it.year == year } ?: defaultYear
    }
}
