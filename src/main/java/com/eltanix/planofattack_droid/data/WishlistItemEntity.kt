/*
 * Room row for one figure in a series assortment. Its CASCADE foreign key removes items along with
 * their series row. The quick-list check keeps items that are unfound, and items found on the same
 * local day as the given time.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/** A figure belonging to a series assortment. `seriesId` → [WishlistSeriesEntity.id]. */
@Entity(
    tableName = "figure_wishlist_items",
    indices = [Index("series_id")],
    foreignKeys = [ForeignKey(
        entity = WishlistSeriesEntity::class,
        parentColumns = ["id"],
        childColumns = ["series_id"],
        onDelete = ForeignKey.CASCADE,
    )],
)
/**
 * id is a random UUID string unless one is supplied. series_id may be null, which the foreign key
 * allows, and is indexed for per-series queries and cascades.
 */
data class WishlistItemEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "series_id") val seriesId: String?,
    val name: String,
    val position: Int,
    @ColumnInfo(name = "set_size") val setSize: Int,
    @ColumnInfo(name = "photo_data", typeAffinity = ColumnInfo.BLOB) val photoData: ByteArray? = null,
    @ColumnInfo(name = "is_found") val isFound: Boolean = false,
    @ColumnInfo(name = "found_at") val foundAt: Long? = null,
    @ColumnInfo(name = "sort_order") val sortOrder: Int = 0,
    val createdDate: Long = System.currentTimeMillis(),
) {
    /**
     * For example, position 3 with setSize 12 gives "3/12".
     */
    val positionLabel get() = "$position/$setSize"

    /** True while not yet found, or when it was found on the same local day as [now]. */
    fun belongsOnQuickList(now: Long = System.currentTimeMillis()): Boolean =
        !isFound || (foundAt?.let { sameLocalDay(it, now) } ?: false)
}
