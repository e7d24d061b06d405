/*
 * Moves wishlist series, items and singles between three SQLite tables in a Room database and
 * their entity objects. Writes go through insert and delete adapters that the constructor builds
 * once; each adapter binds an entity's fields to the positional parameters of a fixed statement.
 * Every write runs through performSuspending as a read-write transaction. One-shot reads run
 * read-only without a transaction: they prepare a SELECT, look up column indexes once, and step
 * through the rows into a new list. Observing reads wrap the same mapping in createFlow, so the
 * query runs again and emits a fresh list each time its table changes.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements WishlistDao against the RoomDatabase passed to the constructor. The database and the
 * six adapters are assigned once in init and never reassigned, so every call reuses the same
 * statement definitions.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
class WishlistDao_Impl(
  __db: RoomDatabase,
) : WishlistDao {
  /**
   * Every method reaches SQLite through this database: performSuspending and createFlow each take
   * it to get a connection for their lambda.
   */
  private val __db: RoomDatabase

  /**
   * Used by upsertSeries. The adapter's INSERT OR REPLACE statement overwrites any row that has a
   * conflicting key.
   */
  private val __insertAdapterOfWishlistSeriesEntity: EntityInsertAdapter<WishlistSeriesEntity>

  private val __insertAdapterOfWishlistItemEntity: EntityInsertAdapter<WishlistItemEntity>

  private val __insertAdapterOfWishlistSingleEntity: EntityInsertAdapter<WishlistSingleEntity>

  /**
   * The three delete adapters match rows by the id column only. Entity fields other than id never
   * reach SQL.
   */
  private val __deleteAdapterOfWishlistSeriesEntity: EntityDeleteOrUpdateAdapter<WishlistSeriesEntity>

  private val __deleteAdapterOfWishlistItemEntity: EntityDeleteOrUpdateAdapter<WishlistItemEntity>

  private val __deleteAdapterOfWishlistSingleEntity: EntityDeleteOrUpdateAdapter<WishlistSingleEntity>
  /**
   * No adapter refers to another, so the order of these assignments does not matter. Each
   * anonymous subclass supplies only its SQL text and its binding.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfWishlistSeriesEntity = object : EntityInsertAdapter<WishlistSeriesEntity>()
        {
      // On a key conflict, SQLite's OR REPLACE deletes the existing row and inserts the new one.
      // An upsert therefore replaces every column; it never merges with the old values.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `wishlist_series` (`id`,`name`,`sortOrder`,`thumbnailData`,`createdDate`) VALUES (?,?,?,?,?)"

      // Parameter indexes start at 1 and follow the column list in createQuery. For example,
      // sortOrder is the third column, so it binds to index 3. Adding a column means changing both
      // the list and every index after it.
      protected override fun bind(statement: SQLiteStatement, entity: WishlistSeriesEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.sortOrder.toLong())
        val _tmpThumbnailData: ByteArray? = entity.thumbnailData
        // A null thumbnail is stored as SQL NULL. The readers check isNull on this column and turn
        // NULL back into null.
        if (_tmpThumbnailData == null) {
          statement.bindNull(4)
        } else {
          statement.bindBlob(4, _tmpThumbnailData)
        }
        statement.bindLong(5, entity.createdDate)
      }
    }
    // The item table holds ten columns, bound here in the same order as the column list, from id
    // at 1 to createdDate at 10.
    this.__insertAdapterOfWishlistItemEntity = object : EntityInsertAdapter<WishlistItemEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `wishlist_items` (`id`,`seriesId`,`name`,`position`,`setSize`,`photoData`,`isFound`,`foundAt`,`sortOrder`,`createdDate`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WishlistItemEntity) {
        statement.bindText(1, entity.id)
        // An item whose seriesId is null is stored with NULL there. itemsForSeries and
        // deleteItemsForSeries never match it, because `seriesId = ?` is never true for NULL.
        val _tmpSeriesId: String? = entity.seriesId
        if (_tmpSeriesId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpSeriesId)
        }
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.position.toLong())
        statement.bindLong(5, entity.setSize.toLong())
        val _tmpPhotoData: ByteArray? = entity.photoData
        if (_tmpPhotoData == null) {
          statement.bindNull(6)
        } else {
          statement.bindBlob(6, _tmpPhotoData)
        }
        // The Boolean is stored as 1 or 0. The readers map any nonzero value back to true.
        val _tmp: Int = if (entity.isFound) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        // A null foundAt becomes SQL NULL, so an item that has never been found has no timestamp
        // at all rather than a 0.
        val _tmpFoundAt: Long? = entity.foundAt
        if (_tmpFoundAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpFoundAt)
        }
        statement.bindLong(9, entity.sortOrder.toLong())
        statement.bindLong(10, entity.createdDate)
      }
    }
    // Singles have no series column. Apart from that, the nullable photo, found flag and timestamp
    // handling matches the item adapter.
    this.__insertAdapterOfWishlistSingleEntity = object :
        EntityInsertAdapter<WishlistSingleEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `wishlist_singles` (`id`,`name`,`photoData`,`releaseDate`,`isFound`,`foundAt`,`sortOrder`,`createdDate`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WishlistSingleEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmpPhotoData: ByteArray? = entity.photoData
        if (_tmpPhotoData == null) {
          statement.bindNull(3)
        } else {
          statement.bindBlob(3, _tmpPhotoData)
        }
        // releaseDate is optional: null binds NULL, and the readers return null for it.
        val _tmpReleaseDate: Long? = entity.releaseDate
        if (_tmpReleaseDate == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpReleaseDate)
        }
        val _tmp: Int = if (entity.isFound) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpFoundAt: Long? = entity.foundAt
        if (_tmpFoundAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpFoundAt)
        }
        statement.bindLong(7, entity.sortOrder.toLong())
        statement.bindLong(8, entity.createdDate)
      }
    }
    // A delete that matches no row changes nothing and raises no error. Only the id of the entity
    // passed in has to be correct.
    this.__deleteAdapterOfWishlistSeriesEntity = object :
        EntityDeleteOrUpdateAdapter<WishlistSeriesEntity>() {
      protected override fun createQuery(): String =
          "DELETE FROM `wishlist_series` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WishlistSeriesEntity) {
        statement.bindText(1, entity.id)
      }
    }
    this.__deleteAdapterOfWishlistItemEntity = object :
        EntityDeleteOrUpdateAdapter<WishlistItemEntity>() {
      protected override fun createQuery(): String =
          "DELETE FROM `wishlist_items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WishlistItemEntity) {
        statement.bindText(1, entity.id)
      }
    }
    this.__deleteAdapterOfWishlistSingleEntity = object :
        EntityDeleteOrUpdateAdapter<WishlistSingleEntity>() {
      protected override fun createQuery(): String =
          "DELETE FROM `wishlist_singles` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WishlistSingleEntity) {
        statement.bindText(1, entity.id)
      }
    }
  }

  /**
   * performSuspending is called here with isReadOnly false and inTransaction true. The caller
   * suspends until the insert has committed in its own transaction.
   */
  public override suspend fun upsertSeries(series: WishlistSeriesEntity): Unit = performSuspending(__db, false, true) { _connection ->
    this@WishlistDao_Impl.__insertAdapterOfWishlistSeriesEntity.insert(_connection, series)
  }

  /**
   * Replaces or inserts a single item row. The insert does not check that the item's seriesId
   * refers to an existing series row.
   */
  public override suspend fun upsertItem(item: WishlistItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    this@WishlistDao_Impl.__insertAdapterOfWishlistItemEntity.insert(_connection, item)
  }

  public override suspend fun upsertSingle(single: WishlistSingleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    this@WishlistDao_Impl.__insertAdapterOfWishlistSingleEntity.insert(_connection, single)
  }

  /**
   * Removes only the series row. That series' rows in wishlist_items stay until
   * deleteItemsForSeries is called with the same id.
   */
  public override suspend fun deleteSeries(series: WishlistSeriesEntity): Unit = performSuspending(__db, false, true) { _connection ->
    this@WishlistDao_Impl.__deleteAdapterOfWishlistSeriesEntity.handle(_connection, series)
  }

  public override suspend fun deleteItem(item: WishlistItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    this@WishlistDao_Impl.__deleteAdapterOfWishlistItemEntity.handle(_connection, item)
  }

  public override suspend fun deleteSingle(single: WishlistSingleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    this@WishlistDao_Impl.__deleteAdapterOfWishlistSingleEntity.handle(_connection, single)
  }

  /**
   * Rows are ordered by sortOrder, and createdDate breaks ties. For example, rows (sortOrder 1,
   * created 50), (0, 200) and (0, 100) come out as (0, 100), (0, 200), (1, 50).
   */
  public override fun observeSeries(): Flow<List<WishlistSeriesEntity>> {
    val _sql: String = "SELECT * FROM wishlist_series ORDER BY sortOrder ASC, createdDate ASC"
    // createFlow watches only wishlist_series. Any write to that table, including those made by
    // this class, runs the lambda again and emits a new list. Writes to the item or single tables
    // do not trigger it.
    return createFlow(__db, false, arrayOf("wishlist_series")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up once before the row loop. getColumnIndexOrThrow throws if
        // the result has no such column, so a renamed column fails here instead of reading the
        // wrong values.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfThumbnailData: Int = getColumnIndexOrThrow(_stmt, "thumbnailData")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _result: MutableList<WishlistSeriesEntity> = mutableListOf()
        // step returns true once per row and false at the end. An empty table therefore yields an
        // empty list, never null.
        while (_stmt.step()) {
          val _item: WishlistSeriesEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          // The integer column is read as a Long and narrowed to Int. Values written from an Int
          // field come back unchanged.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpThumbnailData: ByteArray?
          if (_stmt.isNull(_columnIndexOfThumbnailData)) {
            _tmpThumbnailData = null
          } else {
            _tmpThumbnailData = _stmt.getBlob(_columnIndexOfThumbnailData)
          }
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          _item = WishlistSeriesEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpThumbnailData,_tmpCreatedDate)
          _result.add(_item)
        }
        // The list is the lambda's result. The finally block closes the statement after the list
        // is built, and also when stepping or mapping throws.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query has no ORDER BY, so SQLite returns rows in an unspecified order. Callers that need
   * sortOrder order must sort the result themselves or use observeSeries.
   */
  public override suspend fun getSeries(): List<WishlistSeriesEntity> {
    val _sql: String = "SELECT * FROM wishlist_series"
    // Runs with isReadOnly true and no transaction, because the call only reads one table.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfThumbnailData: Int = getColumnIndexOrThrow(_stmt, "thumbnailData")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _result: MutableList<WishlistSeriesEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WishlistSeriesEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpThumbnailData: ByteArray?
          if (_stmt.isNull(_columnIndexOfThumbnailData)) {
            _tmpThumbnailData = null
          } else {
            _tmpThumbnailData = _stmt.getBlob(_columnIndexOfThumbnailData)
          }
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          _item = WishlistSeriesEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpThumbnailData,_tmpCreatedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every item row with no ORDER BY, so the list order is unspecified. It re-emits only when
   * wishlist_items changes.
   */
  public override fun observeItems(): Flow<List<WishlistItemEntity>> {
    val _sql: String = "SELECT * FROM wishlist_items"
    return createFlow(__db, false, arrayOf("wishlist_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfSetSize: Int = getColumnIndexOrThrow(_stmt, "setSize")
        val _columnIndexOfPhotoData: Int = getColumnIndexOrThrow(_stmt, "photoData")
        val _columnIndexOfIsFound: Int = getColumnIndexOrThrow(_stmt, "isFound")
        val _columnIndexOfFoundAt: Int = getColumnIndexOrThrow(_stmt, "foundAt")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _result: MutableList<WishlistItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WishlistItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpSetSize: Int
          _tmpSetSize = _stmt.getLong(_columnIndexOfSetSize).toInt()
          val _tmpPhotoData: ByteArray?
          if (_stmt.isNull(_columnIndexOfPhotoData)) {
            _tmpPhotoData = null
          } else {
            _tmpPhotoData = _stmt.getBlob(_columnIndexOfPhotoData)
          }
          val _tmpIsFound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFound).toInt()
          // The stored integer becomes a Boolean: 0 maps to false, and any other value, such as 1,
          // maps to true.
          _tmpIsFound = _tmp != 0
          val _tmpFoundAt: Long?
          if (_stmt.isNull(_columnIndexOfFoundAt)) {
            _tmpFoundAt = null
          } else {
            _tmpFoundAt = _stmt.getLong(_columnIndexOfFoundAt)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          _item = WishlistItemEntity(_tmpId,_tmpSeriesId,_tmpName,_tmpPosition,_tmpSetSize,_tmpPhotoData,_tmpIsFound,_tmpFoundAt,_tmpSortOrder,_tmpCreatedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a single unordered list of all item rows, mapped in the same way as observeItems,
   * without watching the table afterwards.
   */
  public override suspend fun getItems(): List<WishlistItemEntity> {
    val _sql: String = "SELECT * FROM wishlist_items"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfSetSize: Int = getColumnIndexOrThrow(_stmt, "setSize")
        val _columnIndexOfPhotoData: Int = getColumnIndexOrThrow(_stmt, "photoData")
        val _columnIndexOfIsFound: Int = getColumnIndexOrThrow(_stmt, "isFound")
        val _columnIndexOfFoundAt: Int = getColumnIndexOrThrow(_stmt, "foundAt")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _result: MutableList<WishlistItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WishlistItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpSetSize: Int
          _tmpSetSize = _stmt.getLong(_columnIndexOfSetSize).toInt()
          val _tmpPhotoData: ByteArray?
          if (_stmt.isNull(_columnIndexOfPhotoData)) {
            _tmpPhotoData = null
          } else {
            _tmpPhotoData = _stmt.getBlob(_columnIndexOfPhotoData)
          }
          val _tmpIsFound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFound).toInt()
          _tmpIsFound = _tmp != 0
          val _tmpFoundAt: Long?
          if (_stmt.isNull(_columnIndexOfFoundAt)) {
            _tmpFoundAt = null
          } else {
            _tmpFoundAt = _stmt.getLong(_columnIndexOfFoundAt)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          _item = WishlistItemEntity(_tmpId,_tmpSeriesId,_tmpName,_tmpPosition,_tmpSetSize,_tmpPhotoData,_tmpIsFound,_tmpFoundAt,_tmpSortOrder,_tmpCreatedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows are ordered by position, and sortOrder breaks ties. For example, (position 2, sortOrder
   * 0), (1, 5) and (1, 3) come out as (1, 3), (1, 5), (2, 0).
   */
  public override suspend fun itemsForSeries(seriesId: String): List<WishlistItemEntity> {
    val _sql: String = "SELECT * FROM wishlist_items WHERE seriesId = ? ORDER BY position ASC, sortOrder ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The query has exactly one placeholder, so the series id binds to index 1 before any row
        // is stepped.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, seriesId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfSetSize: Int = getColumnIndexOrThrow(_stmt, "setSize")
        val _columnIndexOfPhotoData: Int = getColumnIndexOrThrow(_stmt, "photoData")
        val _columnIndexOfIsFound: Int = getColumnIndexOrThrow(_stmt, "isFound")
        val _columnIndexOfFoundAt: Int = getColumnIndexOrThrow(_stmt, "foundAt")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _result: MutableList<WishlistItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WishlistItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpSetSize: Int
          _tmpSetSize = _stmt.getLong(_columnIndexOfSetSize).toInt()
          val _tmpPhotoData: ByteArray?
          if (_stmt.isNull(_columnIndexOfPhotoData)) {
            _tmpPhotoData = null
          } else {
            _tmpPhotoData = _stmt.getBlob(_columnIndexOfPhotoData)
          }
          val _tmpIsFound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFound).toInt()
          _tmpIsFound = _tmp != 0
          val _tmpFoundAt: Long?
          if (_stmt.isNull(_columnIndexOfFoundAt)) {
            _tmpFoundAt = null
          } else {
            _tmpFoundAt = _stmt.getLong(_columnIndexOfFoundAt)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          _item = WishlistItemEntity(_tmpId,_tmpSeriesId,_tmpName,_tmpPosition,_tmpSetSize,_tmpPhotoData,_tmpIsFound,_tmpFoundAt,_tmpSortOrder,_tmpCreatedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same ordering rule as observeSeries: sortOrder ascending, then createdDate ascending.
   * It re-emits only when wishlist_singles changes.
   */
  public override fun observeSingles(): Flow<List<WishlistSingleEntity>> {
    val _sql: String = "SELECT * FROM wishlist_singles ORDER BY sortOrder ASC, createdDate ASC"
    return createFlow(__db, false, arrayOf("wishlist_singles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhotoData: Int = getColumnIndexOrThrow(_stmt, "photoData")
        val _columnIndexOfReleaseDate: Int = getColumnIndexOrThrow(_stmt, "releaseDate")
        val _columnIndexOfIsFound: Int = getColumnIndexOrThrow(_stmt, "isFound")
        val _columnIndexOfFoundAt: Int = getColumnIndexOrThrow(_stmt, "foundAt")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _result: MutableList<WishlistSingleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WishlistSingleEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhotoData: ByteArray?
          if (_stmt.isNull(_columnIndexOfPhotoData)) {
            _tmpPhotoData = null
          } else {
            _tmpPhotoData = _stmt.getBlob(_columnIndexOfPhotoData)
          }
          val _tmpReleaseDate: Long?
          if (_stmt.isNull(_columnIndexOfReleaseDate)) {
            _tmpReleaseDate = null
          } else {
            _tmpReleaseDate = _stmt.getLong(_columnIndexOfReleaseDate)
          }
          val _tmpIsFound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFound).toInt()
          _tmpIsFound = _tmp != 0
          val _tmpFoundAt: Long?
          if (_stmt.isNull(_columnIndexOfFoundAt)) {
            _tmpFoundAt = null
          } else {
            _tmpFoundAt = _stmt.getLong(_columnIndexOfFoundAt)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          _item = WishlistSingleEntity(_tmpId,_tmpName,_tmpPhotoData,_tmpReleaseDate,_tmpIsFound,_tmpFoundAt,_tmpSortOrder,_tmpCreatedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads all singles once, with no ORDER BY, so the row order is unspecified.
   */
  public override suspend fun getSingles(): List<WishlistSingleEntity> {
    val _sql: String = "SELECT * FROM wishlist_singles"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhotoData: Int = getColumnIndexOrThrow(_stmt, "photoData")
        val _columnIndexOfReleaseDate: Int = getColumnIndexOrThrow(_stmt, "releaseDate")
        val _columnIndexOfIsFound: Int = getColumnIndexOrThrow(_stmt, "isFound")
        val _columnIndexOfFoundAt: Int = getColumnIndexOrThrow(_stmt, "foundAt")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _result: MutableList<WishlistSingleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WishlistSingleEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhotoData: ByteArray?
          if (_stmt.isNull(_columnIndexOfPhotoData)) {
            _tmpPhotoData = null
          } else {
            _tmpPhotoData = _stmt.getBlob(_columnIndexOfPhotoData)
          }
          val _tmpReleaseDate: Long?
          if (_stmt.isNull(_columnIndexOfReleaseDate)) {
            _tmpReleaseDate = null
          } else {
            _tmpReleaseDate = _stmt.getLong(_columnIndexOfReleaseDate)
          }
          val _tmpIsFound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFound).toInt()
          _tmpIsFound = _tmp != 0
          val _tmpFoundAt: Long?
          if (_stmt.isNull(_columnIndexOfFoundAt)) {
            _tmpFoundAt = null
          } else {
            _tmpFoundAt = _stmt.getLong(_columnIndexOfFoundAt)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          _item = WishlistSingleEntity(_tmpId,_tmpName,_tmpPhotoData,_tmpReleaseDate,_tmpIsFound,_tmpFoundAt,_tmpSortOrder,_tmpCreatedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every item with this seriesId in one statement inside a write transaction. The series
   * row itself is kept, and so are items whose seriesId is different or NULL.
   */
  public override suspend fun deleteItemsForSeries(seriesId: String) {
    val _sql: String = "DELETE FROM wishlist_items WHERE seriesId = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, seriesId)
        // One step is enough, because a DELETE returns no rows. The statement completes on this
        // first step.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties wishlist_series only. Item and single rows remain, and any observeSeries flow emits an
   * empty list after the commit.
   */
  public override suspend fun deleteAllSeries() {
    val _sql: String = "DELETE FROM wishlist_series"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties wishlist_items, including items with a NULL seriesId. The series and singles tables
   * are left untouched.
   */
  public override suspend fun deleteAllItems() {
    val _sql: String = "DELETE FROM wishlist_items"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties wishlist_singles only. observeSingles observers then receive an empty list.
   */
  public override suspend fun deleteAllSingles() {
    val _sql: String = "DELETE FROM wishlist_singles"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every entity field maps directly to text, integer, or blob, so no
     * type converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
