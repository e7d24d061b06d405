/*
 * Upserts a series named from the editor state, then calls onDone.
 */
package com.eltanix.planofattack_droid.ui.wishlist

import androidx.compose.runtime.MutableState

import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.data.WishlistSeriesEntity

internal suspend fun saveSeriesEditor(
    repo: AppRepository,
    existing: WishlistSeriesEntity?,
    onDone: () -> Unit,
    nameState: MutableState<String>
) {
    // For an existing series, copy keeps its other fields and changes only the name; when existing
    // is null, a new entity is built.
    repo.upsertSeries(existing?.copy(name = nameState.value) ?: WishlistSeriesEntity(name = nameState.value))
    onDone()
}
