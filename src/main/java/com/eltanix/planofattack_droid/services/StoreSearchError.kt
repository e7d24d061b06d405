/*
 * ZIP-search failures as one exception type whose message is user-facing text.
 */
package com.eltanix.planofattack_droid.services

/** Errors from the ZIP store search. */
class StoreSearchError(override val message: String) : Exception(message) {
    /**
     * Shared instances keep the stack trace captured when the companion object first loaded.
     */
    companion object {
        val invalidZIP = StoreSearchError("Enter a valid 5-digit ZIP code.")
        val geocodeFailed = StoreSearchError("Couldn't find that ZIP code.")
        val noResults = StoreSearchError("No stores found in that area.")
    }
}
