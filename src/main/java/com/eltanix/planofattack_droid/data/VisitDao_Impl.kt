/*
 * Keeps hunt visits in the `visits` table. Writes go through two adapters built once in `init`: a
 * delete keyed by id, and an upsert that pairs an INSERT with an UPDATE keyed by the same id.
 * Reads come in four forms: all visits newest first (once or as a Flow), one store's visits newest
 * first, or one trip's visits oldest first. All four hand their statement to `readVisits`, which
 * builds one `VisitEntity` per row. `storeId` and `tripId` may be null, so both binding and
 * reading branch on null. The Int counts are stored as SQLite integers through `Long` and narrowed
 * back with `toInt` on read.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Maps `VisitEntity` rows in the `visits` table to and from `SQLiteStatement` bindings. Every SQL
 * column list and every bind position below must stay in step with the fields of `VisitEntity`.
 */
@Suppress("UNCHECKED_CAST")
public class VisitDao_Impl(
  __db: RoomDatabase,
) : VisitDao {
  /**
   * The database that every statement and Flow in this class runs against; set once in `init`.
   */
  private val __db: RoomDatabase

  private val __deleteAdapterOfVisitEntity: EntityDeleteOrUpdateAdapter<VisitEntity>

  /**
   * An upsert first tries a plain INSERT and, when the id already exists, runs the UPDATE
   * instead, so the row is changed in place rather than deleted and re-added.
   */
  private val __upsertAdapterOfVisitEntity: EntityUpsertAdapter<VisitEntity>
  init {
    this.__db = __db
    this.__deleteAdapterOfVisitEntity = object : EntityDeleteOrUpdateAdapter<VisitEntity>() {
      // Matches on the primary id only, so the other fields of the visit passed in play no part;
      // an id with no row deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `visits` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VisitEntity) {
        statement.bindText(1, entity.id)
      }
    }
    // The first adapter is the insert attempt and the second is the update fallback; both bind the
    // same ten values in the same order.
    this.__upsertAdapterOfVisitEntity = EntityUpsertAdapter<VisitEntity>(object :
        EntityInsertAdapter<VisitEntity>() {
      // No conflict clause here, so a duplicate id fails this insert, which is what sends the
      // upsert on to its UPDATE path.
      protected override fun createQuery(): String = "INSERT INTO `visits` (`id`,`date`,`storeId`,`tripId`,`buysAdded`,`thAdded`,`sthAdded`,`ratingRaw`,`notes`,`huntDurationMinutes`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VisitEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.date)
        // `bindText` takes a non-null String, so a missing store is bound as SQL NULL; such a row
        // never matches `forStore`, since `storeId = ?` is not true for NULL.
        val _tmpStoreId: String? = entity.storeId
        if (_tmpStoreId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpStoreId)
        }
        // Same null handling as `storeId`; a visit outside any trip keeps NULL and never matches
        // `forTrip`.
        val _tmpTripId: String? = entity.tripId
        if (_tmpTripId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpTripId)
        }
        // The Int counts are widened for `bindLong`; `readVisits` narrows them back with `toInt`.
        statement.bindLong(5, entity.buysAdded.toLong())
        statement.bindLong(6, entity.thAdded.toLong())
        statement.bindLong(7, entity.sthAdded.toLong())
        statement.bindText(8, entity.ratingRaw)
        statement.bindText(9, entity.notes)
        statement.bindLong(10, entity.huntDurationMinutes.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<VisitEntity>() {
      // `id` is in the SET list too, but it is bound to the same value as the WHERE key, so the
      // key never changes.
      protected override fun createQuery(): String = "UPDATE `visits` SET `id` = ?,`date` = ?,`storeId` = ?,`tripId` = ?,`buysAdded` = ?,`thAdded` = ?,`sthAdded` = ?,`ratingRaw` = ?,`notes` = ?,`huntDurationMinutes` = ? WHERE `id` = ?"

      // Positions 1 to 10 mirror the insert binding exactly; only the trailing key differs.
      protected override fun bind(statement: SQLiteStatement, entity: VisitEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.date)
        val _tmpStoreId: String? = entity.storeId
        if (_tmpStoreId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpStoreId)
        }
        val _tmpTripId: String? = entity.tripId
        if (_tmpTripId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpTripId)
        }
        statement.bindLong(5, entity.buysAdded.toLong())
        statement.bindLong(6, entity.thAdded.toLong())
        statement.bindLong(7, entity.sthAdded.toLong())
        statement.bindText(8, entity.ratingRaw)
        statement.bindText(9, entity.notes)
        statement.bindLong(10, entity.huntDurationMinutes.toLong())
        // The 11th placeholder is the WHERE key. It repeats `entity.id` after the 10 SET values.
        statement.bindText(11, entity.id)
      }
    })
  }

  /**
   * The two flags ask for a writer connection and a transaction, so the insert attempt and any
   * update fallback run in one transaction.
   */
  public override suspend fun upsert(visit: VisitEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfVisitEntity.upsert(_connection, visit)
  }

  public override suspend fun delete(visit: VisitEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfVisitEntity.handle(_connection, visit)
  }

  /**
   * Newest first. The id is bound as a parameter at the single placeholder, index 1, and not
   * pasted into the SQL.
   */
  public override suspend fun forStore(storeId: String): List<VisitEntity> {
    val _sql: String = "SELECT * FROM visits WHERE storeId = ? ORDER BY date DESC"
    // Read-only and outside a transaction; a store with no visits gives an empty list.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, storeId)
        readVisits(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Plain `ORDER BY date` is ascending, so a trip's visits come back in the order they happened,
   * unlike the other reads.
   */
  public override suspend fun forTrip(tripId: String): List<VisitEntity> {
    val _sql: String = "SELECT * FROM visits WHERE tripId = ? ORDER BY date"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, tripId)
        readVisits(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest first; an empty table gives an empty list.
   */
  public override suspend fun getAll(): List<VisitEntity> {
    val _sql: String = "SELECT * FROM visits ORDER BY date DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readVisits(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Re-runs the query and emits a fresh list whenever the `visits` table is invalidated.
   */
  public override fun observeAll(): Flow<List<VisitEntity>> {
    val _sql: String = "SELECT * FROM visits ORDER BY date DESC"
    // The `false` runs each query outside a transaction; `visits` is the table whose invalidation
    // makes the Flow query again and emit.
    return createFlow(__db, false, arrayOf("visits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readVisits(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM visits"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE; it yields no rows, so its Boolean result is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every remaining row of a `SELECT * FROM visits` statement, in the statement's order.
   */
  private fun readVisits(_stmt: SQLiteStatement): List<VisitEntity> {
    // `SELECT *` fixes no column positions, so each index is looked up by name once; a missing
    // column throws before any row is read.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
    val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
    val _columnIndexOfTripId: Int = getColumnIndexOrThrow(_stmt, "tripId")
    val _columnIndexOfBuysAdded: Int = getColumnIndexOrThrow(_stmt, "buysAdded")
    val _columnIndexOfThAdded: Int = getColumnIndexOrThrow(_stmt, "thAdded")
    val _columnIndexOfSthAdded: Int = getColumnIndexOrThrow(_stmt, "sthAdded")
    val _columnIndexOfRatingRaw: Int = getColumnIndexOrThrow(_stmt, "ratingRaw")
    val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
    val _columnIndexOfHuntDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "huntDurationMinutes")
    val _result: MutableList<VisitEntity> = mutableListOf()
    while (_stmt.step()) {
      val _item: VisitEntity
      val _tmpId: String
      _tmpId = _stmt.getText(_columnIndexOfId)
      val _tmpDate: Long
      _tmpDate = _stmt.getLong(_columnIndexOfDate)
      val _tmpStoreId: String?
      if (_stmt.isNull(_columnIndexOfStoreId)) {
        _tmpStoreId = null
      } else {
        _tmpStoreId = _stmt.getText(_columnIndexOfStoreId)
      }
      val _tmpTripId: String?
      if (_stmt.isNull(_columnIndexOfTripId)) {
        _tmpTripId = null
      } else {
        _tmpTripId = _stmt.getText(_columnIndexOfTripId)
      }
      val _tmpBuysAdded: Int
      // `toInt` keeps only the low 32 bits of the stored integer, so a value outside the Int range
      // would wrap around and not be clamped.
      _tmpBuysAdded = _stmt.getLong(_columnIndexOfBuysAdded).toInt()
      val _tmpThAdded: Int
      _tmpThAdded = _stmt.getLong(_columnIndexOfThAdded).toInt()
      val _tmpSthAdded: Int
      _tmpSthAdded = _stmt.getLong(_columnIndexOfSthAdded).toInt()
      val _tmpRatingRaw: String
      _tmpRatingRaw = _stmt.getText(_columnIndexOfRatingRaw)
      val _tmpNotes: String
      _tmpNotes = _stmt.getText(_columnIndexOfNotes)
      val _tmpHuntDurationMinutes: Int
      _tmpHuntDurationMinutes = _stmt.getLong(_columnIndexOfHuntDurationMinutes).toInt()
      // The arguments are positional, so their order must match the parameter order of
      // `VisitEntity`.
      _item = VisitEntity(_tmpId,_tmpDate,_tmpStoreId,_tmpTripId,_tmpBuysAdded,_tmpThAdded,_tmpSthAdded,_tmpRatingRaw,_tmpNotes,_tmpHuntDurationMinutes)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every field is bound directly as text or an integer, with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
