package com.eltanix.planofattack_droid.model

/**
 * Box letters and drawable names for the hunt cheat images.
 */
object HuntCheatsCatalog {

    val boxLetters: List<String> = listOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q",
    )

    /**
     * Example: TH, "B", Y2025 gives "box_b_treasure_hunt2025".
     */
    fun drawableName(kind: CheatFindKind, letter: String, year: HuntCheatsYear): String {
        val lower = letter.lowercase()
        val mid = when (kind) {
            CheatFindKind.STH -> "super_treasure_hunt"
            CheatFindKind.TH -> "treasure_hunt"
        }
        // 2026 drawables carry no year suffix.
        return when (year) {
            HuntCheatsYear.Y2026 -> "box_${lower}_$mid"
            else -> "box_${lower}_$mid${year.year}"
        }
    }
}
