/*
 * Creates a series from a preset, keeping only the preset's name, upserts it, then calls onDone.
 */
package com.eltanix.planofattack_droid.ui.wishlist

import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.data.WishlistSeriesEntity
import com.eltanix.planofattack_droid.model.WishlistSeriesPreset

internal suspend fun saveSeriesPreset(repo: AppRepository, preset: WishlistSeriesPreset, onDone: () -> Unit) {
    repo.upsertSeries(WishlistSeriesEntity(name = preset.name))
    onDone()
}
