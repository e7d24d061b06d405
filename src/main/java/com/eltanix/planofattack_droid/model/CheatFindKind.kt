package com.eltanix.planofattack_droid.model

/** Standard vs Super Treasure Hunt identifier used by [HuntCheatsCatalog]. */
enum class CheatFindKind(val raw: String) {
    /**
     * The raw value is never read by the catalog, which maps the kind itself.
     */
    STH("sth"),
    TH("th"),
}
