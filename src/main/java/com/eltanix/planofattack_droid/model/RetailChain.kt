package com.eltanix.planofattack_droid.model

/**
 * Supported retail chains for nearby store search.
 */
enum class RetailChain(val displayName: String) {
    /**
     * Display names should stay distinct, since results are matched against them.
     */
    DOLLAR_TREE("Dollar Tree"),
    DOLLAR_GENERAL("Dollar General"),
    FAMILY_DOLLAR("Family Dollar"),
    WALMART("Walmart"),
    TARGET("Target"),
    KROGER("Kroger"),
}
