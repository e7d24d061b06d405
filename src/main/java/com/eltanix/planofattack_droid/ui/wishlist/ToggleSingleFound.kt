/*
 * Flips a single's found flag and upserts the changed copy.
 */
package com.eltanix.planofattack_droid.ui.wishlist

import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.data.WishlistSingleEntity

internal suspend fun toggleSingleFound(repo: AppRepository, current: WishlistSingleEntity) {
    // Unmarking clears foundAt, while marking as found stamps it with the current epoch
    // milliseconds.
    repo.upsertSingle(
        if (current.isFound) current.copy(isFound = false, foundAt = null)
        else current.copy(isFound = true, foundAt = System.currentTimeMillis())
    )
}
