package com.eltanix.planofattack_droid.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/** A named series of figures. */
@Entity(tableName = "figure_wishlist_series")
data class WishlistSeriesEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val name: String,
    @ColumnInfo(name = "sort_order") val sortOrder: Int = 0,
    @ColumnInfo(name = "thumbnail_data", typeAffinity = ColumnInfo.BLOB) val thumbnailData: ByteArray? = null,
    val createdDate: Long = System.currentTimeMillis(),
)
