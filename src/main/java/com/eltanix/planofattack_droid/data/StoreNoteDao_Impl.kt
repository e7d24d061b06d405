/*
 * Keeps store notes in the `store_notes` table: `upsert` and `delete` write one note by id,
 * `deleteAll` empties the table, and `getAll` and `observeAll` run the same select. Both reads
 * hand the statement to `readNotes`, which turns each row into a `StoreNoteEntity`. The insert and
 * delete adapters are built once in `init` and reused for every call. Writes go through
 * `performSuspending` inside a transaction on a writer connection; one-shot reads use a read-only
 * connection with no transaction. `observeAll` hands back a Flow that re-runs its query when the
 * table is invalidated, so a write made through this class shows up in open observers.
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
 * Maps `StoreNoteEntity` rows in the `store_notes` table to and from `SQLiteStatement` bindings.
 * Reads list the most recently edited note first.
 */
@Suppress("UNCHECKED_CAST")
public class StoreNoteDao_Impl(
  __db: RoomDatabase,
) : StoreNoteDao {
  /**
   * The database that every statement and Flow in this class runs against; set once in `init`.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfStoreNoteEntity: EntityInsertAdapter<StoreNoteEntity>

  private val __deleteAdapterOfStoreNoteEntity: EntityDeleteOrUpdateAdapter<StoreNoteEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfStoreNoteEntity = object : EntityInsertAdapter<StoreNoteEntity>() {
      // INSERT OR REPLACE means a note saved again under the same id replaces the old row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `store_notes` (`id`,`storeName`,`address`,`city`,`state`,`notes`,`stockWeekdaysRaw`,`stockDayPartsRaw`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Bind positions 1 to 10 follow the column list of the INSERT above, so changing the order
      // of either one alone writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: StoreNoteEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.storeName)
        statement.bindText(3, entity.address)
        statement.bindText(4, entity.city)
        statement.bindText(5, entity.state)
        statement.bindText(6, entity.notes)
        statement.bindText(7, entity.stockWeekdaysRaw)
        statement.bindText(8, entity.stockDayPartsRaw)
        statement.bindLong(9, entity.createdDate)
        statement.bindLong(10, entity.updatedDate)
      }
    }
    this.__deleteAdapterOfStoreNoteEntity = object : EntityDeleteOrUpdateAdapter<StoreNoteEntity>() {
      // Matches on the primary id only, so the other fields of the note passed in play no part; an
      // id with no row deletes nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `store_notes` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StoreNoteEntity) {
        statement.bindText(1, entity.id)
      }
    }
  }

  /**
   * The two flags ask for a writer connection (not read-only) and a transaction around the insert.
   */
  public override suspend fun upsert(note: StoreNoteEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfStoreNoteEntity.insert(_connection, note)
  }

  public override suspend fun delete(note: StoreNoteEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfStoreNoteEntity.handle(_connection, note)
  }

  /**
   * Read-only and outside a transaction, so the list is a snapshot; an empty table gives an empty
   * list.
   */
  public override suspend fun getAll(): List<StoreNoteEntity> {
    val _sql: String = "SELECT * FROM store_notes ORDER BY updatedDate DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readNotes(_stmt)
      } finally {
        // Closing in `finally` releases the statement even when `readNotes` throws, for example on
        // a missing column.
        _stmt.close()
      }
    }
  }

  /**
   * Re-runs the query and emits a fresh list whenever the `store_notes` table is invalidated.
   */
  public override fun observeAll(): Flow<List<StoreNoteEntity>> {
    val _sql: String = "SELECT * FROM store_notes ORDER BY updatedDate DESC"
    // The `false` runs each query outside a transaction; `store_notes` is the table whose
    // invalidation makes the Flow query again and emit.
    return createFlow(__db, false, arrayOf("store_notes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readNotes(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM store_notes"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE; it yields no rows, so the Boolean that `step` returns is
        // not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every remaining row of a `SELECT * FROM store_notes` statement, in the statement's order.
   */
  private fun readNotes(_stmt: SQLiteStatement): List<StoreNoteEntity> {
    // `SELECT *` fixes no column positions, so each index is looked up by name once before the
    // loop; `getColumnIndexOrThrow` throws if the table lacks a column.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfStoreName: Int = getColumnIndexOrThrow(_stmt, "storeName")
    val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
    val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
    val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
    val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
    val _columnIndexOfStockWeekdaysRaw: Int = getColumnIndexOrThrow(_stmt, "stockWeekdaysRaw")
    val _columnIndexOfStockDayPartsRaw: Int = getColumnIndexOrThrow(_stmt, "stockDayPartsRaw")
    val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
    val _columnIndexOfUpdatedDate: Int = getColumnIndexOrThrow(_stmt, "updatedDate")
    val _result: MutableList<StoreNoteEntity> = mutableListOf()
    // `step` returns false once past the last row, so a query with no rows ends at once with an
    // empty list.
    while (_stmt.step()) {
      val _item: StoreNoteEntity
      val _tmpId: String
      // Read with `getText` and no null check, since each text field of `StoreNoteEntity` is a
      // non-null String.
      _tmpId = _stmt.getText(_columnIndexOfId)
      val _tmpStoreName: String
      _tmpStoreName = _stmt.getText(_columnIndexOfStoreName)
      val _tmpAddress: String
      _tmpAddress = _stmt.getText(_columnIndexOfAddress)
      val _tmpCity: String
      _tmpCity = _stmt.getText(_columnIndexOfCity)
      val _tmpState: String
      _tmpState = _stmt.getText(_columnIndexOfState)
      val _tmpNotes: String
      _tmpNotes = _stmt.getText(_columnIndexOfNotes)
      val _tmpStockWeekdaysRaw: String
      _tmpStockWeekdaysRaw = _stmt.getText(_columnIndexOfStockWeekdaysRaw)
      val _tmpStockDayPartsRaw: String
      _tmpStockDayPartsRaw = _stmt.getText(_columnIndexOfStockDayPartsRaw)
      val _tmpCreatedDate: Long
      _tmpCreatedDate = _stmt.getLong(_columnIndexOfCreatedDate)
      val _tmpUpdatedDate: Long
      _tmpUpdatedDate = _stmt.getLong(_columnIndexOfUpdatedDate)
      // The arguments are positional, so their order must match the parameter order of
      // `StoreNoteEntity`.
      _item = StoreNoteEntity(_tmpId,_tmpStoreName,_tmpAddress,_tmpCity,_tmpState,_tmpNotes,_tmpStockWeekdaysRaw,_tmpStockDayPartsRaw,_tmpCreatedDate,_tmpUpdatedDate)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every field is a String or Long bound directly, with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
