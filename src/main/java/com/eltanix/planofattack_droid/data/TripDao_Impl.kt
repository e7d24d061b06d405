/*
 * Implements TripDao on the RoomDatabase passed to the constructor, storing each TripEntity as one
 * row of the twenty-column trips table and reading rows back into entities. The write methods
 * (upsert, update, delete, deleteAll) go through performSuspending on a writable connection inside
 * a transaction. They use either one of the three statement adapters built once in init, or inline
 * SQL. getAll and get read once on a read-only connection, while observeAll and observeByStatus
 * return Flows from createFlow that run again whenever Room reports the trips table changed, so
 * every write made here re-emits them. The column lists in the SQL strings, the bind indices in
 * both twenty-value adapters and the argument order of each TripEntity constructor call must all
 * stay aligned.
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
 * Silences compiler warnings for the whole class and has no effect at run time. Each method gets
 * its connection from performSuspending or createFlow and prepares its statement on that
 * connection, so the only state the class keeps is the database and the three adapters.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class TripDao_Impl(
  __db: RoomDatabase,
) : TripDao {
  /**
   * Supplies the connections for every method. It is set in init from the constructor parameter of
   * the same name, which hides this field inside init; that is why the assignment needs this.
   */
  private val __db: RoomDatabase

  /**
   * Backs upsert. Because its statement is INSERT OR REPLACE, a new row that conflicts with a
   * unique or primary key makes SQLite remove the conflicting row and insert the new one, instead
   * of the call failing.
   */
  private val __insertAdapterOfTripEntity: EntityInsertAdapter<TripEntity>

  /**
   * Matches rows by id alone and ignores the other nineteen fields of the entity passed in. A
   * stale copy of a trip therefore still deletes the stored row.
   */
  private val __deleteAdapterOfTripEntity: EntityDeleteOrUpdateAdapter<TripEntity>

  /**
   * Rewrites all twenty columns of the row whose id matches. If no row matches, zero rows change
   * and no error is raised.
   */
  private val __updateAdapterOfTripEntity: EntityDeleteOrUpdateAdapter<TripEntity>
  /**
   * Builds each adapter once per instance as an anonymous subclass. Room calls its createQuery for
   * the SQL and its bind to fill the parameters on each insert or handle call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfTripEntity = object : EntityInsertAdapter<TripEntity>() {
      // The column list and the twenty placeholders must match bind indices 1 to 20 below. A
      // column added to TripEntity has to be added here, in the update SQL and in both bind
      // methods.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `trips` (`id`,`name`,`plannedDate`,`createdDate`,`statusRaw`,`currentStopIndex`,`startingLatitude`,`startingLongitude`,`estimatedDurationMinutes`,`optimizedDurationMinutes`,`orderedStoreIDs`,`completedDate`,`storesHit`,`totalBuysFound`,`totalTHFound`,`totalSTHFound`,`actualDurationMinutes`,`huntStartedAt`,`pausedAt`,`remainingDurationMinutes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds by 1-based position in the order of the column list above; for example, index 11 is
      // orderedStoreIDs as text. Int fields are widened with toLong because SQLite integer binding
      // takes a 64-bit value.
      protected override fun bind(statement: SQLiteStatement, entity: TripEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // An absent nullable Long is bound as SQL NULL rather than 0, so reads can tell an unset
        // plannedDate from a stored 0.
        val _tmpPlannedDate: Long? = entity.plannedDate
        if (_tmpPlannedDate == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPlannedDate)
        }
        statement.bindLong(4, entity.createdDate)
        statement.bindText(5, entity.statusRaw)
        statement.bindLong(6, entity.currentStopIndex.toLong())
        // Coordinates are bound with bindDouble as REAL values, which keeps the full double
        // precision.
        statement.bindDouble(7, entity.startingLatitude)
        statement.bindDouble(8, entity.startingLongitude)
        statement.bindLong(9, entity.estimatedDurationMinutes.toLong())
        statement.bindLong(10, entity.optimizedDurationMinutes.toLong())
        statement.bindText(11, entity.orderedStoreIDs)
        // completedDate, huntStartedAt and pausedAt follow the same NULL-or-value rule as
        // plannedDate.
        val _tmpCompletedDate: Long? = entity.completedDate
        if (_tmpCompletedDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpCompletedDate)
        }
        statement.bindLong(13, entity.storesHit.toLong())
        statement.bindLong(14, entity.totalBuysFound.toLong())
        statement.bindLong(15, entity.totalTHFound.toLong())
        statement.bindLong(16, entity.totalSTHFound.toLong())
        statement.bindLong(17, entity.actualDurationMinutes.toLong())
        val _tmpHuntStartedAt: Long? = entity.huntStartedAt
        if (_tmpHuntStartedAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpHuntStartedAt)
        }
        val _tmpPausedAt: Long? = entity.pausedAt
        if (_tmpPausedAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpPausedAt)
        }
        // remainingDurationMinutes is a non-null Int, so a value of 0 is stored as the integer 0
        // and never as NULL.
        statement.bindLong(20, entity.remainingDurationMinutes.toLong())
      }
    }
    this.__deleteAdapterOfTripEntity = object : EntityDeleteOrUpdateAdapter<TripEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `trips` WHERE `id` = ?"

      // Only parameter 1 exists here: it fills the WHERE id placeholder.
      protected override fun bind(statement: SQLiteStatement, entity: TripEntity) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfTripEntity = object : EntityDeleteOrUpdateAdapter<TripEntity>() {
      // With OR ABORT, a constraint violation undoes this statement's changes and raises an error.
      // The SET list also writes id, but parameter 1 and the WHERE parameter both come from
      // entity.id, so the key itself is never changed by an update.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `trips` SET `id` = ?,`name` = ?,`plannedDate` = ?,`createdDate` = ?,`statusRaw` = ?,`currentStopIndex` = ?,`startingLatitude` = ?,`startingLongitude` = ?,`estimatedDurationMinutes` = ?,`optimizedDurationMinutes` = ?,`orderedStoreIDs` = ?,`completedDate` = ?,`storesHit` = ?,`totalBuysFound` = ?,`totalTHFound` = ?,`totalSTHFound` = ?,`actualDurationMinutes` = ?,`huntStartedAt` = ?,`pausedAt` = ?,`remainingDurationMinutes` = ? WHERE `id` = ?"

      // Indices 1 to 20 repeat the insert adapter's binding exactly, so any change to one bind
      // block has to be copied to the other.
      protected override fun bind(statement: SQLiteStatement, entity: TripEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmpPlannedDate: Long? = entity.plannedDate
        if (_tmpPlannedDate == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPlannedDate)
        }
        statement.bindLong(4, entity.createdDate)
        statement.bindText(5, entity.statusRaw)
        statement.bindLong(6, entity.currentStopIndex.toLong())
        statement.bindDouble(7, entity.startingLatitude)
        statement.bindDouble(8, entity.startingLongitude)
        statement.bindLong(9, entity.estimatedDurationMinutes.toLong())
        statement.bindLong(10, entity.optimizedDurationMinutes.toLong())
        statement.bindText(11, entity.orderedStoreIDs)
        val _tmpCompletedDate: Long? = entity.completedDate
        if (_tmpCompletedDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpCompletedDate)
        }
        statement.bindLong(13, entity.storesHit.toLong())
        statement.bindLong(14, entity.totalBuysFound.toLong())
        statement.bindLong(15, entity.totalTHFound.toLong())
        statement.bindLong(16, entity.totalSTHFound.toLong())
        statement.bindLong(17, entity.actualDurationMinutes.toLong())
        val _tmpHuntStartedAt: Long? = entity.huntStartedAt
        if (_tmpHuntStartedAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpHuntStartedAt)
        }
        val _tmpPausedAt: Long? = entity.pausedAt
        if (_tmpPausedAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpPausedAt)
        }
        statement.bindLong(20, entity.remainingDurationMinutes.toLong())
        // Parameter 21 fills WHERE id. If the entity's id matches no stored row, the statement
        // updates nothing.
        statement.bindText(21, entity.id)
      }
    }
  }

  /**
   * Passing false for read-only and true for transaction gives a writable connection inside a
   * transaction, so a failed insert leaves the table as it was. When the write finishes, Room
   * marks trips as changed and both observe Flows run their queries again.
   */
  public override suspend fun upsert(trip: TripEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfTripEntity.insert(_connection, trip)
  }

  /**
   * handle reports how many rows were removed, but that count is dropped here. Deleting a trip
   * that is not stored completes without any error.
   */
  public override suspend fun delete(trip: TripEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __deleteAdapterOfTripEntity.handle(_connection, trip)
  }

  /**
   * Uses the same transaction setup as upsert, but never creates a row. For an unknown id, handle
   * changes zero rows and that result is dropped.
   */
  public override suspend fun update(trip: TripEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __updateAdapterOfTripEntity.handle(_connection, trip)
  }

  /**
   * Returns a Flow that runs the query when collected and again each time Room reports the trips
   * table changed. Each emission is a freshly built list.
   */
  public override fun observeAll(): Flow<List<TripEntity>> {
    // There is no ORDER BY, so SQLite decides the row order and callers cannot rely on it.
    val _sql: String = "SELECT * FROM trips"
    // false means the query runs without a transaction. The array names the only table whose
    // changes make the Flow query again.
    return createFlow(__db, false, arrayOf("trips")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // finally closes the prepared statement on every path, including when a column lookup or row
      // mapping throws.
      try {
        // Columns are looked up by name once per run, so SELECT * may return them in any order. A
        // missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPlannedDate: Int = getColumnIndexOrThrow(_stmt, "plannedDate")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
        val _columnIndexOfCurrentStopIndex: Int = getColumnIndexOrThrow(_stmt, "currentStopIndex")
        val _columnIndexOfStartingLatitude: Int = getColumnIndexOrThrow(_stmt,
            "startingLatitude")
        val _columnIndexOfStartingLongitude: Int = getColumnIndexOrThrow(_stmt,
            "startingLongitude")
        val _columnIndexOfEstimatedDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "estimatedDurationMinutes")
        val _columnIndexOfOptimizedDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "optimizedDurationMinutes")
        val _columnIndexOfOrderedStoreIDs: Int = getColumnIndexOrThrow(_stmt, "orderedStoreIDs")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "completedDate")
        val _columnIndexOfStoresHit: Int = getColumnIndexOrThrow(_stmt, "storesHit")
        val _columnIndexOfTotalBuysFound: Int = getColumnIndexOrThrow(_stmt, "totalBuysFound")
        val _columnIndexOfTotalTHFound: Int = getColumnIndexOrThrow(_stmt, "totalTHFound")
        val _columnIndexOfTotalSTHFound: Int = getColumnIndexOrThrow(_stmt, "totalSTHFound")
        val _columnIndexOfActualDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "actualDurationMinutes")
        val _columnIndexOfHuntStartedAt: Int = getColumnIndexOrThrow(_stmt, "huntStartedAt")
        val _columnIndexOfPausedAt: Int = getColumnIndexOrThrow(_stmt, "pausedAt")
        val _columnIndexOfRemainingDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "remainingDurationMinutes")
        // Starts empty, so a table with no rows yields an empty list, never null.
        val _result: MutableList<TripEntity> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: TripEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          // isNull is checked first because getLong on a NULL column returns 0. Without the check,
          // an unset plannedDate would read back as a timestamp of 0.
          val _tmpPlannedDate: Long?
          if (_stmt.isNull(_columnIndexOfPlannedDate)) {
            _tmpPlannedDate = null
          } else {
            _tmpPlannedDate = _stmt.getLong(_columnIndexOfPlannedDate)
          }
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          val _tmpStatusRaw: String
          _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
          val _tmpCurrentStopIndex: Int
          // Integer columns come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits; a stored 4294967297 would read as 1.
          _tmpCurrentStopIndex = _stmt.getLong(_columnIndexOfCurrentStopIndex).toInt()
          val _tmpStartingLatitude: Double
          _tmpStartingLatitude = _stmt.getDouble(_columnIndexOfStartingLatitude)
          val _tmpStartingLongitude: Double
          _tmpStartingLongitude = _stmt.getDouble(_columnIndexOfStartingLongitude)
          val _tmpEstimatedDurationMinutes: Int
          _tmpEstimatedDurationMinutes =
              _stmt.getLong(_columnIndexOfEstimatedDurationMinutes).toInt()
          val _tmpOptimizedDurationMinutes: Int
          _tmpOptimizedDurationMinutes =
              _stmt.getLong(_columnIndexOfOptimizedDurationMinutes).toInt()
          val _tmpOrderedStoreIDs: String
          _tmpOrderedStoreIDs = _stmt.getText(_columnIndexOfOrderedStoreIDs)
          val _tmpCompletedDate: Long?
          if (_stmt.isNull(_columnIndexOfCompletedDate)) {
            _tmpCompletedDate = null
          } else {
            _tmpCompletedDate = _stmt.getLong(_columnIndexOfCompletedDate)
          }
          val _tmpStoresHit: Int
          _tmpStoresHit = _stmt.getLong(_columnIndexOfStoresHit).toInt()
          val _tmpTotalBuysFound: Int
          _tmpTotalBuysFound = _stmt.getLong(_columnIndexOfTotalBuysFound).toInt()
          val _tmpTotalTHFound: Int
          _tmpTotalTHFound = _stmt.getLong(_columnIndexOfTotalTHFound).toInt()
          val _tmpTotalSTHFound: Int
          _tmpTotalSTHFound = _stmt.getLong(_columnIndexOfTotalSTHFound).toInt()
          val _tmpActualDurationMinutes: Int
          _tmpActualDurationMinutes = _stmt.getLong(_columnIndexOfActualDurationMinutes).toInt()
          val _tmpHuntStartedAt: Long?
          if (_stmt.isNull(_columnIndexOfHuntStartedAt)) {
            _tmpHuntStartedAt = null
          } else {
            _tmpHuntStartedAt = _stmt.getLong(_columnIndexOfHuntStartedAt)
          }
          val _tmpPausedAt: Long?
          if (_stmt.isNull(_columnIndexOfPausedAt)) {
            _tmpPausedAt = null
          } else {
            _tmpPausedAt = _stmt.getLong(_columnIndexOfPausedAt)
          }
          val _tmpRemainingDurationMinutes: Int
          _tmpRemainingDurationMinutes =
              _stmt.getLong(_columnIndexOfRemainingDurationMinutes).toInt()
          // The arguments are positional and must follow TripEntity's constructor order. Swapping
          // two values of the same type, such as storesHit and totalBuysFound, still compiles but
          // silently mixes up the data.
          _item = TripEntity(_tmpId,_tmpName,_tmpPlannedDate,_tmpCreatedDate,_tmpStatusRaw,_tmpCurrentStopIndex,_tmpStartingLatitude,_tmpStartingLongitude,_tmpEstimatedDurationMinutes,_tmpOptimizedDurationMinutes,_tmpOrderedStoreIDs,_tmpCompletedDate,_tmpStoresHit,_tmpTotalBuysFound,_tmpTotalTHFound,_tmpTotalSTHFound,_tmpActualDurationMinutes,_tmpHuntStartedAt,_tmpPausedAt,_tmpRemainingDurationMinutes)
          _result.add(_item)
        }
        // The list is the lambda's result, and it is what the Flow emits.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every trip once, with the same unordered query and row mapping as observeAll. Passing
   * true, false asks for a read-only connection and no transaction, so later changes to the table
   * are not picked up.
   */
  public override suspend fun getAll(): List<TripEntity> {
    val _sql: String = "SELECT * FROM trips"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPlannedDate: Int = getColumnIndexOrThrow(_stmt, "plannedDate")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
        val _columnIndexOfCurrentStopIndex: Int = getColumnIndexOrThrow(_stmt, "currentStopIndex")
        val _columnIndexOfStartingLatitude: Int = getColumnIndexOrThrow(_stmt,
            "startingLatitude")
        val _columnIndexOfStartingLongitude: Int = getColumnIndexOrThrow(_stmt,
            "startingLongitude")
        val _columnIndexOfEstimatedDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "estimatedDurationMinutes")
        val _columnIndexOfOptimizedDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "optimizedDurationMinutes")
        val _columnIndexOfOrderedStoreIDs: Int = getColumnIndexOrThrow(_stmt, "orderedStoreIDs")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "completedDate")
        val _columnIndexOfStoresHit: Int = getColumnIndexOrThrow(_stmt, "storesHit")
        val _columnIndexOfTotalBuysFound: Int = getColumnIndexOrThrow(_stmt, "totalBuysFound")
        val _columnIndexOfTotalTHFound: Int = getColumnIndexOrThrow(_stmt, "totalTHFound")
        val _columnIndexOfTotalSTHFound: Int = getColumnIndexOrThrow(_stmt, "totalSTHFound")
        val _columnIndexOfActualDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "actualDurationMinutes")
        val _columnIndexOfHuntStartedAt: Int = getColumnIndexOrThrow(_stmt, "huntStartedAt")
        val _columnIndexOfPausedAt: Int = getColumnIndexOrThrow(_stmt, "pausedAt")
        val _columnIndexOfRemainingDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "remainingDurationMinutes")
        // An empty table gives an empty list.
        val _result: MutableList<TripEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TripEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPlannedDate: Long?
          if (_stmt.isNull(_columnIndexOfPlannedDate)) {
            _tmpPlannedDate = null
          } else {
            _tmpPlannedDate = _stmt.getLong(_columnIndexOfPlannedDate)
          }
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          val _tmpStatusRaw: String
          _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
          val _tmpCurrentStopIndex: Int
          _tmpCurrentStopIndex = _stmt.getLong(_columnIndexOfCurrentStopIndex).toInt()
          val _tmpStartingLatitude: Double
          _tmpStartingLatitude = _stmt.getDouble(_columnIndexOfStartingLatitude)
          val _tmpStartingLongitude: Double
          _tmpStartingLongitude = _stmt.getDouble(_columnIndexOfStartingLongitude)
          val _tmpEstimatedDurationMinutes: Int
          _tmpEstimatedDurationMinutes =
              _stmt.getLong(_columnIndexOfEstimatedDurationMinutes).toInt()
          val _tmpOptimizedDurationMinutes: Int
          _tmpOptimizedDurationMinutes =
              _stmt.getLong(_columnIndexOfOptimizedDurationMinutes).toInt()
          val _tmpOrderedStoreIDs: String
          _tmpOrderedStoreIDs = _stmt.getText(_columnIndexOfOrderedStoreIDs)
          val _tmpCompletedDate: Long?
          if (_stmt.isNull(_columnIndexOfCompletedDate)) {
            _tmpCompletedDate = null
          } else {
            _tmpCompletedDate = _stmt.getLong(_columnIndexOfCompletedDate)
          }
          val _tmpStoresHit: Int
          _tmpStoresHit = _stmt.getLong(_columnIndexOfStoresHit).toInt()
          val _tmpTotalBuysFound: Int
          _tmpTotalBuysFound = _stmt.getLong(_columnIndexOfTotalBuysFound).toInt()
          val _tmpTotalTHFound: Int
          _tmpTotalTHFound = _stmt.getLong(_columnIndexOfTotalTHFound).toInt()
          val _tmpTotalSTHFound: Int
          _tmpTotalSTHFound = _stmt.getLong(_columnIndexOfTotalSTHFound).toInt()
          val _tmpActualDurationMinutes: Int
          _tmpActualDurationMinutes = _stmt.getLong(_columnIndexOfActualDurationMinutes).toInt()
          val _tmpHuntStartedAt: Long?
          if (_stmt.isNull(_columnIndexOfHuntStartedAt)) {
            _tmpHuntStartedAt = null
          } else {
            _tmpHuntStartedAt = _stmt.getLong(_columnIndexOfHuntStartedAt)
          }
          val _tmpPausedAt: Long?
          if (_stmt.isNull(_columnIndexOfPausedAt)) {
            _tmpPausedAt = null
          } else {
            _tmpPausedAt = _stmt.getLong(_columnIndexOfPausedAt)
          }
          val _tmpRemainingDurationMinutes: Int
          _tmpRemainingDurationMinutes =
              _stmt.getLong(_columnIndexOfRemainingDurationMinutes).toInt()
          _item = TripEntity(_tmpId,_tmpName,_tmpPlannedDate,_tmpCreatedDate,_tmpStatusRaw,_tmpCurrentStopIndex,_tmpStartingLatitude,_tmpStartingLongitude,_tmpEstimatedDurationMinutes,_tmpOptimizedDurationMinutes,_tmpOrderedStoreIDs,_tmpCompletedDate,_tmpStoresHit,_tmpTotalBuysFound,_tmpTotalTHFound,_tmpTotalSTHFound,_tmpActualDurationMinutes,_tmpHuntStartedAt,_tmpPausedAt,_tmpRemainingDurationMinutes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a single trip by id and returns null when no row matches.
   */
  public override suspend fun get(id: String): TripEntity? {
    val _sql: String = "SELECT * FROM trips WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Starts at 1 because SQLite parameters are numbered from 1; the query's only placeholder
        // takes id.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPlannedDate: Int = getColumnIndexOrThrow(_stmt, "plannedDate")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
        val _columnIndexOfCurrentStopIndex: Int = getColumnIndexOrThrow(_stmt, "currentStopIndex")
        val _columnIndexOfStartingLatitude: Int = getColumnIndexOrThrow(_stmt,
            "startingLatitude")
        val _columnIndexOfStartingLongitude: Int = getColumnIndexOrThrow(_stmt,
            "startingLongitude")
        val _columnIndexOfEstimatedDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "estimatedDurationMinutes")
        val _columnIndexOfOptimizedDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "optimizedDurationMinutes")
        val _columnIndexOfOrderedStoreIDs: Int = getColumnIndexOrThrow(_stmt, "orderedStoreIDs")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "completedDate")
        val _columnIndexOfStoresHit: Int = getColumnIndexOrThrow(_stmt, "storesHit")
        val _columnIndexOfTotalBuysFound: Int = getColumnIndexOrThrow(_stmt, "totalBuysFound")
        val _columnIndexOfTotalTHFound: Int = getColumnIndexOrThrow(_stmt, "totalTHFound")
        val _columnIndexOfTotalSTHFound: Int = getColumnIndexOrThrow(_stmt, "totalSTHFound")
        val _columnIndexOfActualDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "actualDurationMinutes")
        val _columnIndexOfHuntStartedAt: Int = getColumnIndexOrThrow(_stmt, "huntStartedAt")
        val _columnIndexOfPausedAt: Int = getColumnIndexOrThrow(_stmt, "pausedAt")
        val _columnIndexOfRemainingDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "remainingDurationMinutes")
        // At most one row is read. If several rows shared an id, only the first one returned would
        // be used.
        val _result: TripEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPlannedDate: Long?
          if (_stmt.isNull(_columnIndexOfPlannedDate)) {
            _tmpPlannedDate = null
          } else {
            _tmpPlannedDate = _stmt.getLong(_columnIndexOfPlannedDate)
          }
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          val _tmpStatusRaw: String
          _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
          val _tmpCurrentStopIndex: Int
          _tmpCurrentStopIndex = _stmt.getLong(_columnIndexOfCurrentStopIndex).toInt()
          val _tmpStartingLatitude: Double
          _tmpStartingLatitude = _stmt.getDouble(_columnIndexOfStartingLatitude)
          val _tmpStartingLongitude: Double
          _tmpStartingLongitude = _stmt.getDouble(_columnIndexOfStartingLongitude)
          val _tmpEstimatedDurationMinutes: Int
          _tmpEstimatedDurationMinutes =
              _stmt.getLong(_columnIndexOfEstimatedDurationMinutes).toInt()
          val _tmpOptimizedDurationMinutes: Int
          _tmpOptimizedDurationMinutes =
              _stmt.getLong(_columnIndexOfOptimizedDurationMinutes).toInt()
          val _tmpOrderedStoreIDs: String
          _tmpOrderedStoreIDs = _stmt.getText(_columnIndexOfOrderedStoreIDs)
          val _tmpCompletedDate: Long?
          if (_stmt.isNull(_columnIndexOfCompletedDate)) {
            _tmpCompletedDate = null
          } else {
            _tmpCompletedDate = _stmt.getLong(_columnIndexOfCompletedDate)
          }
          val _tmpStoresHit: Int
          _tmpStoresHit = _stmt.getLong(_columnIndexOfStoresHit).toInt()
          val _tmpTotalBuysFound: Int
          _tmpTotalBuysFound = _stmt.getLong(_columnIndexOfTotalBuysFound).toInt()
          val _tmpTotalTHFound: Int
          _tmpTotalTHFound = _stmt.getLong(_columnIndexOfTotalTHFound).toInt()
          val _tmpTotalSTHFound: Int
          _tmpTotalSTHFound = _stmt.getLong(_columnIndexOfTotalSTHFound).toInt()
          val _tmpActualDurationMinutes: Int
          _tmpActualDurationMinutes = _stmt.getLong(_columnIndexOfActualDurationMinutes).toInt()
          val _tmpHuntStartedAt: Long?
          if (_stmt.isNull(_columnIndexOfHuntStartedAt)) {
            _tmpHuntStartedAt = null
          } else {
            _tmpHuntStartedAt = _stmt.getLong(_columnIndexOfHuntStartedAt)
          }
          val _tmpPausedAt: Long?
          if (_stmt.isNull(_columnIndexOfPausedAt)) {
            _tmpPausedAt = null
          } else {
            _tmpPausedAt = _stmt.getLong(_columnIndexOfPausedAt)
          }
          val _tmpRemainingDurationMinutes: Int
          _tmpRemainingDurationMinutes =
              _stmt.getLong(_columnIndexOfRemainingDurationMinutes).toInt()
          _result = TripEntity(_tmpId,_tmpName,_tmpPlannedDate,_tmpCreatedDate,_tmpStatusRaw,_tmpCurrentStopIndex,_tmpStartingLatitude,_tmpStartingLongitude,_tmpEstimatedDurationMinutes,_tmpOptimizedDurationMinutes,_tmpOrderedStoreIDs,_tmpCompletedDate,_tmpStoresHit,_tmpTotalBuysFound,_tmpTotalTHFound,_tmpTotalSTHFound,_tmpActualDurationMinutes,_tmpHuntStartedAt,_tmpPausedAt,_tmpRemainingDurationMinutes)
        } else {
          // When no row matched, the method returns null instead of throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the trips whose statusRaw equals status, and queries again whenever trips changes. A
   * trip whose statusRaw is changed through update or upsert therefore drops out of one status's
   * list and appears in the other's on the next emission.
   */
  public override fun observeByStatus(status: String): Flow<List<TripEntity>> {
    // DESC puts larger createdDate values first: a trip created at 200 is listed before one
    // created at 100. Rows with equal createdDate have no defined order among themselves.
    val _sql: String = "SELECT * FROM trips WHERE statusRaw = ? ORDER BY createdDate DESC"
    return createFlow(__db, false, arrayOf("trips")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // status is bound as a parameter rather than joined into the SQL text, so any string is
        // compared as a plain value.
        _stmt.bindText(_argIndex, status)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPlannedDate: Int = getColumnIndexOrThrow(_stmt, "plannedDate")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
        val _columnIndexOfCurrentStopIndex: Int = getColumnIndexOrThrow(_stmt, "currentStopIndex")
        val _columnIndexOfStartingLatitude: Int = getColumnIndexOrThrow(_stmt,
            "startingLatitude")
        val _columnIndexOfStartingLongitude: Int = getColumnIndexOrThrow(_stmt,
            "startingLongitude")
        val _columnIndexOfEstimatedDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "estimatedDurationMinutes")
        val _columnIndexOfOptimizedDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "optimizedDurationMinutes")
        val _columnIndexOfOrderedStoreIDs: Int = getColumnIndexOrThrow(_stmt, "orderedStoreIDs")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "completedDate")
        val _columnIndexOfStoresHit: Int = getColumnIndexOrThrow(_stmt, "storesHit")
        val _columnIndexOfTotalBuysFound: Int = getColumnIndexOrThrow(_stmt, "totalBuysFound")
        val _columnIndexOfTotalTHFound: Int = getColumnIndexOrThrow(_stmt, "totalTHFound")
        val _columnIndexOfTotalSTHFound: Int = getColumnIndexOrThrow(_stmt, "totalSTHFound")
        val _columnIndexOfActualDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "actualDurationMinutes")
        val _columnIndexOfHuntStartedAt: Int = getColumnIndexOrThrow(_stmt, "huntStartedAt")
        val _columnIndexOfPausedAt: Int = getColumnIndexOrThrow(_stmt, "pausedAt")
        val _columnIndexOfRemainingDurationMinutes: Int =
            getColumnIndexOrThrow(_stmt, "remainingDurationMinutes")
        // A status that no row has gives an empty list rather than an error.
        val _result: MutableList<TripEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TripEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPlannedDate: Long?
          if (_stmt.isNull(_columnIndexOfPlannedDate)) {
            _tmpPlannedDate = null
          } else {
            _tmpPlannedDate = _stmt.getLong(_columnIndexOfPlannedDate)
          }
          val _tmpCreatedDate: Long
          _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
          val _tmpStatusRaw: String
          _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
          val _tmpCurrentStopIndex: Int
          _tmpCurrentStopIndex = _stmt.getLong(_columnIndexOfCurrentStopIndex).toInt()
          val _tmpStartingLatitude: Double
          _tmpStartingLatitude = _stmt.getDouble(_columnIndexOfStartingLatitude)
          val _tmpStartingLongitude: Double
          _tmpStartingLongitude = _stmt.getDouble(_columnIndexOfStartingLongitude)
          val _tmpEstimatedDurationMinutes: Int
          _tmpEstimatedDurationMinutes =
              _stmt.getLong(_columnIndexOfEstimatedDurationMinutes).toInt()
          val _tmpOptimizedDurationMinutes: Int
          _tmpOptimizedDurationMinutes =
              _stmt.getLong(_columnIndexOfOptimizedDurationMinutes).toInt()
          val _tmpOrderedStoreIDs: String
          _tmpOrderedStoreIDs = _stmt.getText(_columnIndexOfOrderedStoreIDs)
          val _tmpCompletedDate: Long?
          if (_stmt.isNull(_columnIndexOfCompletedDate)) {
            _tmpCompletedDate = null
          } else {
            _tmpCompletedDate = _stmt.getLong(_columnIndexOfCompletedDate)
          }
          val _tmpStoresHit: Int
          _tmpStoresHit = _stmt.getLong(_columnIndexOfStoresHit).toInt()
          val _tmpTotalBuysFound: Int
          _tmpTotalBuysFound = _stmt.getLong(_columnIndexOfTotalBuysFound).toInt()
          val _tmpTotalTHFound: Int
          _tmpTotalTHFound = _stmt.getLong(_columnIndexOfTotalTHFound).toInt()
          val _tmpTotalSTHFound: Int
          _tmpTotalSTHFound = _stmt.getLong(_columnIndexOfTotalSTHFound).toInt()
          val _tmpActualDurationMinutes: Int
          _tmpActualDurationMinutes = _stmt.getLong(_columnIndexOfActualDurationMinutes).toInt()
          val _tmpHuntStartedAt: Long?
          if (_stmt.isNull(_columnIndexOfHuntStartedAt)) {
            _tmpHuntStartedAt = null
          } else {
            _tmpHuntStartedAt = _stmt.getLong(_columnIndexOfHuntStartedAt)
          }
          val _tmpPausedAt: Long?
          if (_stmt.isNull(_columnIndexOfPausedAt)) {
            _tmpPausedAt = null
          } else {
            _tmpPausedAt = _stmt.getLong(_columnIndexOfPausedAt)
          }
          val _tmpRemainingDurationMinutes: Int
          _tmpRemainingDurationMinutes =
              _stmt.getLong(_columnIndexOfRemainingDurationMinutes).toInt()
          _item = TripEntity(_tmpId,_tmpName,_tmpPlannedDate,_tmpCreatedDate,_tmpStatusRaw,_tmpCurrentStopIndex,_tmpStartingLatitude,_tmpStartingLongitude,_tmpEstimatedDurationMinutes,_tmpOptimizedDurationMinutes,_tmpOrderedStoreIDs,_tmpCompletedDate,_tmpStoresHit,_tmpTotalBuysFound,_tmpTotalTHFound,_tmpTotalSTHFound,_tmpActualDurationMinutes,_tmpHuntStartedAt,_tmpPausedAt,_tmpRemainingDurationMinutes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row from trips inside a writable transaction and does not return how many rows
   * were removed. Both observe Flows then emit empty lists.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM trips"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE to completion, since it produces no result rows; the Boolean
        // that step returns is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Reports which type converter classes this DAO needs. The list is empty because every column
     * is bound and read directly as String, Long, Int or Double.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
