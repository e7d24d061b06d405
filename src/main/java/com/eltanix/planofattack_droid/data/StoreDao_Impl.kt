/*
 * Stores and loads StoreEntity rows in the `stores` SQLite table through a RoomDatabase. Writes go
 * through three statement adapters built once in init. Each adapter binds entity fields to
 * numbered placeholders in one fixed column order. Reads prepare a SELECT, resolve column indexes
 * by name, then step through rows and rebuild entities under the same type rules: nullable columns
 * are checked with isNull, counts are stored as longs, and neverAgain is stored as 0 or 1.
 * Connections come from performSuspending or createFlow per call, so no connection or statement is
 * kept between calls.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class StoreDao_Impl(
  __db: RoomDatabase,
) : StoreDao {
  /**
   * Held for the object's lifetime and passed to every performSuspending and createFlow call; the
   * class opens no connection of its own.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert, so the SQL text and binding code are not
   * rebuilt per call.
   */
  private val __insertAdapterOfStoreEntity: EntityInsertAdapter<StoreEntity>
  /**
   * Only entity.id is read when deleting, so any other field values in the passed entity do not
   * affect which row goes.
   */
  private val __deleteAdapterOfStoreEntity: EntityDeleteOrUpdateAdapter<StoreEntity>
  /**
   * Shares the column order of the insert adapter, plus a fifteenth placeholder for the WHERE key.
   */
  private val __updateAdapterOfStoreEntity: EntityDeleteOrUpdateAdapter<StoreEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfStoreEntity = object : EntityInsertAdapter<StoreEntity>() {
      // OR REPLACE means an insert that hits an existing row on a unique or primary key constraint
      // deletes that row and writes this one, so upsert overwrites instead of failing. The
      // fourteen placeholders map one to one, in order, to the column list.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `stores` (`id`,`name`,`address`,`latitude`,`longitude`,`mapItemIdentifier`,`buysCount`,`treasureHuntCount`,`superTreasureHuntCount`,`ratingRaw`,`lastVisitedDate`,`neverAgain`,`lastReportedCaseLetter`,`category`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder numbers are 1-based and must follow the column list above exactly; swapping
      // two bind lines silently stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: StoreEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.address)
        statement.bindDouble(4, entity.latitude)
        statement.bindDouble(5, entity.longitude)
        // Nullable fields are copied to a local first so the null check and the bind see the same
        // value, and a null becomes SQL NULL rather than text.
        val _tmpMapItemIdentifier: String? = entity.mapItemIdentifier
        if (_tmpMapItemIdentifier == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpMapItemIdentifier)
        }
        // Int counts are widened to Long because SQLiteStatement binds integers only as 64-bit
        // values; no range is lost going this way.
        statement.bindLong(7, entity.buysCount.toLong())
        statement.bindLong(8, entity.treasureHuntCount.toLong())
        statement.bindLong(9, entity.superTreasureHuntCount.toLong())
        val _tmpRatingRaw: String? = entity.ratingRaw
        if (_tmpRatingRaw == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRatingRaw)
        }
        val _tmpLastVisitedDate: Long? = entity.lastVisitedDate
        if (_tmpLastVisitedDate == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLastVisitedDate)
        }
        // The Boolean is stored as the integer 1 or 0; the read paths below turn any non-zero
        // value back into true.
        val _tmp: Int = if (entity.neverAgain) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        val _tmpLastReportedCaseLetter: String? = entity.lastReportedCaseLetter
        if (_tmpLastReportedCaseLetter == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpLastReportedCaseLetter)
        }
        // category is bound with bindText and no null branch, matching its non-nullable read
        // later.
        statement.bindText(14, entity.category)
      }
    }
    this.__deleteAdapterOfStoreEntity = object : EntityDeleteOrUpdateAdapter<StoreEntity>() {
      // Matches on id alone; if no row has that id the statement affects nothing and raises no
      // error.
      protected override fun createQuery(): String = "DELETE FROM `stores` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StoreEntity) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfStoreEntity = object : EntityDeleteOrUpdateAdapter<StoreEntity>() {
      // OR ABORT makes a constraint conflict fail the statement and undo its change. The row is
      // found by the old id in the WHERE clause, and a store whose id is not in the table matches
      // nothing, so update never inserts.
      protected override fun createQuery(): String = "UPDATE OR ABORT `stores` SET `id` = ?,`name` = ?,`address` = ?,`latitude` = ?,`longitude` = ?,`mapItemIdentifier` = ?,`buysCount` = ?,`treasureHuntCount` = ?,`superTreasureHuntCount` = ?,`ratingRaw` = ?,`lastVisitedDate` = ?,`neverAgain` = ?,`lastReportedCaseLetter` = ?,`category` = ? WHERE `id` = ?"

      // Same bindings as the insert adapter for slots 1 to 14, then the key for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: StoreEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.address)
        statement.bindDouble(4, entity.latitude)
        statement.bindDouble(5, entity.longitude)
        val _tmpMapItemIdentifier: String? = entity.mapItemIdentifier
        if (_tmpMapItemIdentifier == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpMapItemIdentifier)
        }
        statement.bindLong(7, entity.buysCount.toLong())
        statement.bindLong(8, entity.treasureHuntCount.toLong())
        statement.bindLong(9, entity.superTreasureHuntCount.toLong())
        val _tmpRatingRaw: String? = entity.ratingRaw
        if (_tmpRatingRaw == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRatingRaw)
        }
        val _tmpLastVisitedDate: Long? = entity.lastVisitedDate
        if (_tmpLastVisitedDate == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLastVisitedDate)
        }
        val _tmp: Int = if (entity.neverAgain) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        val _tmpLastReportedCaseLetter: String? = entity.lastReportedCaseLetter
        if (_tmpLastReportedCaseLetter == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpLastReportedCaseLetter)
        }
        statement.bindText(14, entity.category)
        // Slot 15 is the WHERE key and gets the same id as slot 1, so an update rewrites every
        // column of the row it finds but cannot move it to a new id.
        statement.bindText(15, entity.id)
      }
    }
  }

  /**
   * The first flag marks the connection as not read-only and the second runs the block in a
   * transaction, so the write is applied whole or not at all.
   */
  public override suspend fun upsert(store: StoreEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfStoreEntity.insert(_connection, store)
  }

  /**
   * handle returns an affected-row count, but it is dropped here, so callers cannot tell whether a
   * row was actually removed.
   */
  public override suspend fun delete(store: StoreEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfStoreEntity.handle(_connection, store)
  }

  /**
   * As with delete, the affected-row count is discarded; an update of a missing id completes
   * quietly with zero rows changed.
   */
  public override suspend fun update(store: StoreEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfStoreEntity.handle(_connection, store)
  }

  /**
   * createFlow is given the table name "stores" so the query runs again when that table is
   * reported as changed. Each run builds a fresh list, which replaces the previous emission rather
   * than patching it.
   */
  public override fun observeAll(): Flow<List<StoreEntity>> {
    // Has no ORDER BY, so the row order is whatever SQLite yields and should not be relied on.
    val _sql: String = "SELECT * FROM stores"
    return createFlow(__db, false, arrayOf("stores")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement on both normal return and any exception thrown
      // while reading rows.
      try {
        // Column positions are looked up by name once, before the row loop; if any named column is
        // absent this throws at once instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfMapItemIdentifier: Int = getColumnIndexOrThrow(_stmt, "mapItemIdentifier")
        val _columnIndexOfBuysCount: Int = getColumnIndexOrThrow(_stmt, "buysCount")
        val _columnIndexOfTreasureHuntCount: Int = getColumnIndexOrThrow(_stmt, "treasureHuntCount")
        val _columnIndexOfSuperTreasureHuntCount: Int = getColumnIndexOrThrow(_stmt, "superTreasureHuntCount")
        val _columnIndexOfRatingRaw: Int = getColumnIndexOrThrow(_stmt, "ratingRaw")
        val _columnIndexOfLastVisitedDate: Int = getColumnIndexOrThrow(_stmt, "lastVisitedDate")
        val _columnIndexOfNeverAgain: Int = getColumnIndexOrThrow(_stmt, "neverAgain")
        val _columnIndexOfLastReportedCaseLetter: Int = getColumnIndexOrThrow(_stmt, "lastReportedCaseLetter")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        // Stays empty for an empty table, so subscribers receive an empty list rather than null.
        val _result: MutableList<StoreEntity> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: StoreEntity
          val _tmpId: String
          // id, name, address and category are read without an isNull check, because the entity
          // treats them as non-null.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          // Each nullable column is tested with isNull first, so a stored NULL becomes Kotlin null
          // rather than an empty string or zero.
          val _tmpMapItemIdentifier: String?
          if (_stmt.isNull(_columnIndexOfMapItemIdentifier)) {
            _tmpMapItemIdentifier = null
          } else {
            _tmpMapItemIdentifier = _stmt.getText(_columnIndexOfMapItemIdentifier)
          }
          val _tmpBuysCount: Int
          // toInt keeps only the low 32 bits of the stored Long; for example 4294967297 comes back
          // as 1. Values inside the Int range round-trip unchanged.
          _tmpBuysCount = _stmt.getLong(_columnIndexOfBuysCount).toInt()
          val _tmpTreasureHuntCount: Int
          _tmpTreasureHuntCount = _stmt.getLong(_columnIndexOfTreasureHuntCount).toInt()
          val _tmpSuperTreasureHuntCount: Int
          _tmpSuperTreasureHuntCount = _stmt.getLong(_columnIndexOfSuperTreasureHuntCount).toInt()
          val _tmpRatingRaw: String?
          if (_stmt.isNull(_columnIndexOfRatingRaw)) {
            _tmpRatingRaw = null
          } else {
            _tmpRatingRaw = _stmt.getText(_columnIndexOfRatingRaw)
          }
          val _tmpLastVisitedDate: Long?
          if (_stmt.isNull(_columnIndexOfLastVisitedDate)) {
            _tmpLastVisitedDate = null
          } else {
            // A present lastVisitedDate is read as the raw stored Long with no conversion.
            _tmpLastVisitedDate = _stmt.getLong(_columnIndexOfLastVisitedDate)
          }
          val _tmpNeverAgain: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNeverAgain).toInt()
          // Any non-zero stored value reads as true, so 1 and also 2 give true, and only 0 gives
          // false.
          _tmpNeverAgain = _tmp != 0
          val _tmpLastReportedCaseLetter: String?
          if (_stmt.isNull(_columnIndexOfLastReportedCaseLetter)) {
            _tmpLastReportedCaseLetter = null
          } else {
            _tmpLastReportedCaseLetter = _stmt.getText(_columnIndexOfLastReportedCaseLetter)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          // Arguments are positional, so their order must match the StoreEntity constructor's
          // parameter order as well as the column meanings.
          _item = StoreEntity(_tmpId,_tmpName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpMapItemIdentifier,_tmpBuysCount,_tmpTreasureHuntCount,_tmpSuperTreasureHuntCount,_tmpRatingRaw,_tmpLastVisitedDate,_tmpNeverAgain,_tmpLastReportedCaseLetter,_tmpCategory)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a single snapshot of the same rows that observeAll emits. The flags ask for a
   * read-only connection with no transaction.
   */
  public override suspend fun getAll(): List<StoreEntity> {
    val _sql: String = "SELECT * FROM stores"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfMapItemIdentifier: Int = getColumnIndexOrThrow(_stmt, "mapItemIdentifier")
        val _columnIndexOfBuysCount: Int = getColumnIndexOrThrow(_stmt, "buysCount")
        val _columnIndexOfTreasureHuntCount: Int = getColumnIndexOrThrow(_stmt, "treasureHuntCount")
        val _columnIndexOfSuperTreasureHuntCount: Int = getColumnIndexOrThrow(_stmt, "superTreasureHuntCount")
        val _columnIndexOfRatingRaw: Int = getColumnIndexOrThrow(_stmt, "ratingRaw")
        val _columnIndexOfLastVisitedDate: Int = getColumnIndexOrThrow(_stmt, "lastVisitedDate")
        val _columnIndexOfNeverAgain: Int = getColumnIndexOrThrow(_stmt, "neverAgain")
        val _columnIndexOfLastReportedCaseLetter: Int = getColumnIndexOrThrow(_stmt, "lastReportedCaseLetter")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _result: MutableList<StoreEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoreEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpMapItemIdentifier: String?
          if (_stmt.isNull(_columnIndexOfMapItemIdentifier)) {
            _tmpMapItemIdentifier = null
          } else {
            _tmpMapItemIdentifier = _stmt.getText(_columnIndexOfMapItemIdentifier)
          }
          val _tmpBuysCount: Int
          _tmpBuysCount = _stmt.getLong(_columnIndexOfBuysCount).toInt()
          val _tmpTreasureHuntCount: Int
          _tmpTreasureHuntCount = _stmt.getLong(_columnIndexOfTreasureHuntCount).toInt()
          val _tmpSuperTreasureHuntCount: Int
          _tmpSuperTreasureHuntCount = _stmt.getLong(_columnIndexOfSuperTreasureHuntCount).toInt()
          val _tmpRatingRaw: String?
          if (_stmt.isNull(_columnIndexOfRatingRaw)) {
            _tmpRatingRaw = null
          } else {
            _tmpRatingRaw = _stmt.getText(_columnIndexOfRatingRaw)
          }
          val _tmpLastVisitedDate: Long?
          if (_stmt.isNull(_columnIndexOfLastVisitedDate)) {
            _tmpLastVisitedDate = null
          } else {
            _tmpLastVisitedDate = _stmt.getLong(_columnIndexOfLastVisitedDate)
          }
          val _tmpNeverAgain: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNeverAgain).toInt()
          _tmpNeverAgain = _tmp != 0
          val _tmpLastReportedCaseLetter: String?
          if (_stmt.isNull(_columnIndexOfLastReportedCaseLetter)) {
            _tmpLastReportedCaseLetter = null
          } else {
            _tmpLastReportedCaseLetter = _stmt.getText(_columnIndexOfLastReportedCaseLetter)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          _item = StoreEntity(_tmpId,_tmpName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpMapItemIdentifier,_tmpBuysCount,_tmpTreasureHuntCount,_tmpSuperTreasureHuntCount,_tmpRatingRaw,_tmpLastVisitedDate,_tmpNeverAgain,_tmpLastReportedCaseLetter,_tmpCategory)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(id: String): StoreEntity? {
    // At most one row is read below, so if several rows shared an id only the first one SQLite
    // returned would be used.
    val _sql: String = "SELECT * FROM stores WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The query has a single placeholder, so the id is bound at index 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfMapItemIdentifier: Int = getColumnIndexOrThrow(_stmt, "mapItemIdentifier")
        val _columnIndexOfBuysCount: Int = getColumnIndexOrThrow(_stmt, "buysCount")
        val _columnIndexOfTreasureHuntCount: Int = getColumnIndexOrThrow(_stmt, "treasureHuntCount")
        val _columnIndexOfSuperTreasureHuntCount: Int = getColumnIndexOrThrow(_stmt, "superTreasureHuntCount")
        val _columnIndexOfRatingRaw: Int = getColumnIndexOrThrow(_stmt, "ratingRaw")
        val _columnIndexOfLastVisitedDate: Int = getColumnIndexOrThrow(_stmt, "lastVisitedDate")
        val _columnIndexOfNeverAgain: Int = getColumnIndexOrThrow(_stmt, "neverAgain")
        val _columnIndexOfLastReportedCaseLetter: Int = getColumnIndexOrThrow(_stmt, "lastReportedCaseLetter")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _result: StoreEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpMapItemIdentifier: String?
          if (_stmt.isNull(_columnIndexOfMapItemIdentifier)) {
            _tmpMapItemIdentifier = null
          } else {
            _tmpMapItemIdentifier = _stmt.getText(_columnIndexOfMapItemIdentifier)
          }
          val _tmpBuysCount: Int
          _tmpBuysCount = _stmt.getLong(_columnIndexOfBuysCount).toInt()
          val _tmpTreasureHuntCount: Int
          _tmpTreasureHuntCount = _stmt.getLong(_columnIndexOfTreasureHuntCount).toInt()
          val _tmpSuperTreasureHuntCount: Int
          _tmpSuperTreasureHuntCount = _stmt.getLong(_columnIndexOfSuperTreasureHuntCount).toInt()
          val _tmpRatingRaw: String?
          if (_stmt.isNull(_columnIndexOfRatingRaw)) {
            _tmpRatingRaw = null
          } else {
            _tmpRatingRaw = _stmt.getText(_columnIndexOfRatingRaw)
          }
          val _tmpLastVisitedDate: Long?
          if (_stmt.isNull(_columnIndexOfLastVisitedDate)) {
            _tmpLastVisitedDate = null
          } else {
            _tmpLastVisitedDate = _stmt.getLong(_columnIndexOfLastVisitedDate)
          }
          val _tmpNeverAgain: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNeverAgain).toInt()
          _tmpNeverAgain = _tmp != 0
          val _tmpLastReportedCaseLetter: String?
          if (_stmt.isNull(_columnIndexOfLastReportedCaseLetter)) {
            _tmpLastReportedCaseLetter = null
          } else {
            _tmpLastReportedCaseLetter = _stmt.getText(_columnIndexOfLastReportedCaseLetter)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          // Built with the same column handling as the list reads, so a row yields the same entity
          // whichever read method fetches it.
          _result = StoreEntity(_tmpId,_tmpName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpMapItemIdentifier,_tmpBuysCount,_tmpTreasureHuntCount,_tmpSuperTreasureHuntCount,_tmpRatingRaw,_tmpLastVisitedDate,_tmpNeverAgain,_tmpLastReportedCaseLetter,_tmpCategory)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built before a connection is taken, because the number of placeholders depends on
   * ids.size and cannot be fixed in advance.
   */
  public override suspend fun getByIds(ids: List<String>): List<StoreEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM stores WHERE id IN (")
    val _inputSize: Int = ids.size
    // Adds one comma-separated placeholder per id; three ids give "IN (?,?,?)". An empty list adds
    // none.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order to placeholders 1, 2, 3 and so on, matching the count
        // appended above.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfMapItemIdentifier: Int = getColumnIndexOrThrow(_stmt, "mapItemIdentifier")
        val _columnIndexOfBuysCount: Int = getColumnIndexOrThrow(_stmt, "buysCount")
        val _columnIndexOfTreasureHuntCount: Int = getColumnIndexOrThrow(_stmt, "treasureHuntCount")
        val _columnIndexOfSuperTreasureHuntCount: Int = getColumnIndexOrThrow(_stmt, "superTreasureHuntCount")
        val _columnIndexOfRatingRaw: Int = getColumnIndexOrThrow(_stmt, "ratingRaw")
        val _columnIndexOfLastVisitedDate: Int = getColumnIndexOrThrow(_stmt, "lastVisitedDate")
        val _columnIndexOfNeverAgain: Int = getColumnIndexOrThrow(_stmt, "neverAgain")
        val _columnIndexOfLastReportedCaseLetter: Int = getColumnIndexOrThrow(_stmt, "lastReportedCaseLetter")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _result: MutableList<StoreEntity> = mutableListOf()
        // IN tests membership, so a duplicated id still returns its row once, ids with no row are
        // simply absent, and output order does not follow the input list.
        while (_stmt.step()) {
          // Named _item_1 so it stays distinct from the _item loop variable used for binding.
          val _item_1: StoreEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpMapItemIdentifier: String?
          if (_stmt.isNull(_columnIndexOfMapItemIdentifier)) {
            _tmpMapItemIdentifier = null
          } else {
            _tmpMapItemIdentifier = _stmt.getText(_columnIndexOfMapItemIdentifier)
          }
          val _tmpBuysCount: Int
          _tmpBuysCount = _stmt.getLong(_columnIndexOfBuysCount).toInt()
          val _tmpTreasureHuntCount: Int
          _tmpTreasureHuntCount = _stmt.getLong(_columnIndexOfTreasureHuntCount).toInt()
          val _tmpSuperTreasureHuntCount: Int
          _tmpSuperTreasureHuntCount = _stmt.getLong(_columnIndexOfSuperTreasureHuntCount).toInt()
          val _tmpRatingRaw: String?
          if (_stmt.isNull(_columnIndexOfRatingRaw)) {
            _tmpRatingRaw = null
          } else {
            _tmpRatingRaw = _stmt.getText(_columnIndexOfRatingRaw)
          }
          val _tmpLastVisitedDate: Long?
          if (_stmt.isNull(_columnIndexOfLastVisitedDate)) {
            _tmpLastVisitedDate = null
          } else {
            _tmpLastVisitedDate = _stmt.getLong(_columnIndexOfLastVisitedDate)
          }
          val _tmpNeverAgain: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNeverAgain).toInt()
          _tmpNeverAgain = _tmp != 0
          val _tmpLastReportedCaseLetter: String?
          if (_stmt.isNull(_columnIndexOfLastReportedCaseLetter)) {
            _tmpLastReportedCaseLetter = null
          } else {
            _tmpLastReportedCaseLetter = _stmt.getText(_columnIndexOfLastReportedCaseLetter)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          _item_1 = StoreEntity(_tmpId,_tmpName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpMapItemIdentifier,_tmpBuysCount,_tmpTreasureHuntCount,_tmpSuperTreasureHuntCount,_tmpRatingRaw,_tmpLastVisitedDate,_tmpNeverAgain,_tmpLastReportedCaseLetter,_tmpCategory)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row, leaving the table itself in place. It runs on a writable connection inside
   * a transaction, like the other writes.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM stores"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE yields no rows, so one step is enough to execute it, and its boolean result is
        // ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Holds nothing but the converter list; the DAO itself carries no shared static state.
   */
  public companion object {
    /**
     * Empty because every column maps directly to text, a double or an integer, so no custom type
     * converter is needed to read or write a StoreEntity.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
