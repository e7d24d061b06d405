/*
 * Upserts a single named from the editor state, then calls onDone.
 */
package com.eltanix.planofattack_droid.ui.wishlist

import androidx.compose.runtime.MutableState

import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.data.WishlistSingleEntity

internal suspend fun saveSingleEditor(
    repo: AppRepository,
    existing: WishlistSingleEntity?,
    onDone: () -> Unit,
    nameState: MutableState<String>
) {
    // For an existing single, copy keeps its other fields and changes only the name; when existing
    // is null, a new entity is built.
    repo.upsertSingle(existing?.copy(name = nameState.value) ?: WishlistSingleEntity(name = nameState.value))
    onDone()
}
