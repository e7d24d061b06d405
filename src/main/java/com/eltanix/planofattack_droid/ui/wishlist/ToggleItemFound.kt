/*
 * Flips an item's found flag and upserts the changed copy.
 */
package com.eltanix.planofattack_droid.ui.wishlist

import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.data.WishlistItemEntity

internal suspend fun toggleItemFound(repo: AppRepository, item: WishlistItemEntity) {
    // Unmarking clears foundAt, while marking as found stamps it with the current epoch
    // milliseconds.
    repo.upsertItem(
        if (item.isFound) item.copy(isFound = false, foundAt = null)
        else item.copy(isFound = true, foundAt = System.currentTimeMillis())
    )
}
