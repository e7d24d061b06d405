package com.eltanix.planofattack_droid.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/** A standalone single-pack release not part of any series. */
@Entity(tableName = "figure_wishlist_singles")
data class WishlistSingleEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val name: String,
    @ColumnInfo(name = "photo_data", typeAffinity = ColumnInfo.BLOB) val photoData: ByteArray? = null,
    @ColumnInfo(name = "release_date") val releaseDate: Long? = null,
    @ColumnInfo(name = "is_found") val isFound: Boolean = false,
    @ColumnInfo(name = "found_at") val foundAt: Long? = null,
    @ColumnInfo(name = "sort_order") val sortOrder: Int = 0,
    val createdDate: Long = System.currentTimeMillis(),
) {
    /** True while not yet found, or when it was found on the same local day as [now]. */
    fun belongsOnQuickList(now: Long = System.currentTimeMillis()): Boolean =
        !isFound || (foundAt?.let { sameLocalDay(it, now) } ?: false)
}
