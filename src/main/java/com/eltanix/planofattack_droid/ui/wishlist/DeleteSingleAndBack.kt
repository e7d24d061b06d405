/*
 * Deletes a single through the repository and runs onBack only after the suspending delete
 * returns.
 */
package com.eltanix.planofattack_droid.ui.wishlist

import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.data.WishlistSingleEntity

internal suspend fun deleteSingleAndBack(repo: AppRepository, current: WishlistSingleEntity, onBack: () -> Unit) {
    repo.deleteSingle(current)
    onBack()
}
