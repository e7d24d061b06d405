/*
 * Builds an item for the given series from three editor text states, upserts it, then calls
 * onDone.
 */
package com.eltanix.planofattack_droid.ui.wishlist

import androidx.compose.runtime.MutableState

import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.data.WishlistItemEntity

internal suspend fun saveItemEditor(
    repo: AppRepository,
    seriesId: String,
    onDone: () -> Unit,
    nameState: MutableState<String>,
    positionState: MutableState<String>,
    setSizeState: MutableState<String>
) {
    // A blank name becomes "Casting", and position and set size fall back to 1 when they don't
    // parse as integers, so "abc" or "" gives 1.
    repo.upsertItem(
        WishlistItemEntity(
            seriesId = seriesId,
            name = nameState.value.ifBlank { "Casting" },
            position = positionState.value.toIntOrNull() ?: 1,
            setSize = setSizeState.value.toIntOrNull() ?: 1
        )
    )
    onDone()
}
