package com.eltanix.planofattack_droid.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _storeDao: Lazy<StoreDao> = lazy {
    StoreDao_Impl(this)
  }

  private val _tripDao: Lazy<TripDao> = lazy {
    TripDao_Impl(this)
  }

  private val _visitDao: Lazy<VisitDao> = lazy {
    VisitDao_Impl(this)
  }

  private val _storeNoteDao: Lazy<StoreNoteDao> = lazy {
    StoreNoteDao_Impl(this)
  }

  private val _wishlistDao: Lazy<WishlistDao> = lazy {
    WishlistDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "e38d4af4cc3955ee7b70b3b242986176", "397849972fac2d81ad85f779b4aaace3") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `stores` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `mapItemIdentifier` TEXT, `buysCount` INTEGER NOT NULL, `treasureHuntCount` INTEGER NOT NULL, `superTreasureHuntCount` INTEGER NOT NULL, `ratingRaw` TEXT, `lastVisitedDate` INTEGER, `neverAgain` INTEGER NOT NULL, `lastReportedCaseLetter` TEXT, `category` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `plannedDate` INTEGER, `createdDate` INTEGER NOT NULL, `statusRaw` TEXT NOT NULL, `currentStopIndex` INTEGER NOT NULL, `startingLatitude` REAL NOT NULL, `startingLongitude` REAL NOT NULL, `estimatedDurationMinutes` INTEGER NOT NULL, `optimizedDurationMinutes` INTEGER NOT NULL, `orderedStoreIDs` TEXT NOT NULL, `completedDate` INTEGER, `storesHit` INTEGER NOT NULL, `totalBuysFound` INTEGER NOT NULL, `totalTHFound` INTEGER NOT NULL, `totalSTHFound` INTEGER NOT NULL, `actualDurationMinutes` INTEGER NOT NULL, `huntStartedAt` INTEGER, `pausedAt` INTEGER, `remainingDurationMinutes` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `visits` (`id` TEXT NOT NULL, `date` INTEGER NOT NULL, `storeId` TEXT, `tripId` TEXT, `buysAdded` INTEGER NOT NULL, `thAdded` INTEGER NOT NULL, `sthAdded` INTEGER NOT NULL, `ratingRaw` TEXT NOT NULL, `notes` TEXT NOT NULL, `huntDurationMinutes` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `store_notes` (`id` TEXT NOT NULL, `storeName` TEXT NOT NULL, `address` TEXT NOT NULL, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `notes` TEXT NOT NULL, `stockWeekdaysRaw` TEXT NOT NULL, `stockDayPartsRaw` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wishlist_series` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `thumbnailData` BLOB, `createdDate` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wishlist_items` (`id` TEXT NOT NULL, `seriesId` TEXT, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, `setSize` INTEGER NOT NULL, `photoData` BLOB, `isFound` INTEGER NOT NULL, `foundAt` INTEGER, `sortOrder` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wishlist_singles` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `photoData` BLOB, `releaseDate` INTEGER, `isFound` INTEGER NOT NULL, `foundAt` INTEGER, `sortOrder` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e38d4af4cc3955ee7b70b3b242986176')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `stores`")
        connection.execSQL("DROP TABLE IF EXISTS `trips`")
        connection.execSQL("DROP TABLE IF EXISTS `visits`")
        connection.execSQL("DROP TABLE IF EXISTS `store_notes`")
        connection.execSQL("DROP TABLE IF EXISTS `wishlist_series`")
        connection.execSQL("DROP TABLE IF EXISTS `wishlist_items`")
        connection.execSQL("DROP TABLE IF EXISTS `wishlist_singles`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsStores: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStores.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("mapItemIdentifier", TableInfo.Column("mapItemIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("buysCount", TableInfo.Column("buysCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("treasureHuntCount", TableInfo.Column("treasureHuntCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("superTreasureHuntCount", TableInfo.Column("superTreasureHuntCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("ratingRaw", TableInfo.Column("ratingRaw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("lastVisitedDate", TableInfo.Column("lastVisitedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("neverAgain", TableInfo.Column("neverAgain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("lastReportedCaseLetter", TableInfo.Column("lastReportedCaseLetter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStores.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStores: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStores: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStores: TableInfo = TableInfo("stores", _columnsStores, _foreignKeysStores, _indicesStores)
        val _existingStores: TableInfo = read(connection, "stores")
        if (!_infoStores.equals(_existingStores)) {
          return ValidationResult(false, """
              |stores(com.eltanix.planofattack_droid.data.StoreEntity).
              | Expected:
              |""".trimMargin() + _infoStores + """
              |
              | Found:
              |""".trimMargin() + _existingStores)
        }
        val _columnsTrips: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTrips.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("plannedDate", TableInfo.Column("plannedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("createdDate", TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("statusRaw", TableInfo.Column("statusRaw", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("currentStopIndex", TableInfo.Column("currentStopIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("startingLatitude", TableInfo.Column("startingLatitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("startingLongitude", TableInfo.Column("startingLongitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("estimatedDurationMinutes", TableInfo.Column("estimatedDurationMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("optimizedDurationMinutes", TableInfo.Column("optimizedDurationMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("orderedStoreIDs", TableInfo.Column("orderedStoreIDs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("completedDate", TableInfo.Column("completedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("storesHit", TableInfo.Column("storesHit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("totalBuysFound", TableInfo.Column("totalBuysFound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("totalTHFound", TableInfo.Column("totalTHFound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("totalSTHFound", TableInfo.Column("totalSTHFound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("actualDurationMinutes", TableInfo.Column("actualDurationMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("huntStartedAt", TableInfo.Column("huntStartedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("pausedAt", TableInfo.Column("pausedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("remainingDurationMinutes", TableInfo.Column("remainingDurationMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTrips: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTrips: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTrips: TableInfo = TableInfo("trips", _columnsTrips, _foreignKeysTrips, _indicesTrips)
        val _existingTrips: TableInfo = read(connection, "trips")
        if (!_infoTrips.equals(_existingTrips)) {
          return ValidationResult(false, """
              |trips(com.eltanix.planofattack_droid.data.TripEntity).
              | Expected:
              |""".trimMargin() + _infoTrips + """
              |
              | Found:
              |""".trimMargin() + _existingTrips)
        }
        val _columnsVisits: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVisits.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("storeId", TableInfo.Column("storeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("tripId", TableInfo.Column("tripId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("buysAdded", TableInfo.Column("buysAdded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("thAdded", TableInfo.Column("thAdded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("sthAdded", TableInfo.Column("sthAdded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("ratingRaw", TableInfo.Column("ratingRaw", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisits.put("huntDurationMinutes", TableInfo.Column("huntDurationMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVisits: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVisits: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVisits: TableInfo = TableInfo("visits", _columnsVisits, _foreignKeysVisits, _indicesVisits)
        val _existingVisits: TableInfo = read(connection, "visits")
        if (!_infoVisits.equals(_existingVisits)) {
          return ValidationResult(false, """
              |visits(com.eltanix.planofattack_droid.data.VisitEntity).
              | Expected:
              |""".trimMargin() + _infoVisits + """
              |
              | Found:
              |""".trimMargin() + _existingVisits)
        }
        val _columnsStoreNotes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStoreNotes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("storeName", TableInfo.Column("storeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("city", TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("stockWeekdaysRaw", TableInfo.Column("stockWeekdaysRaw", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("stockDayPartsRaw", TableInfo.Column("stockDayPartsRaw", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("createdDate", TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreNotes.put("updatedDate", TableInfo.Column("updatedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStoreNotes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStoreNotes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStoreNotes: TableInfo = TableInfo("store_notes", _columnsStoreNotes, _foreignKeysStoreNotes, _indicesStoreNotes)
        val _existingStoreNotes: TableInfo = read(connection, "store_notes")
        if (!_infoStoreNotes.equals(_existingStoreNotes)) {
          return ValidationResult(false, """
              |store_notes(com.eltanix.planofattack_droid.data.StoreNoteEntity).
              | Expected:
              |""".trimMargin() + _infoStoreNotes + """
              |
              | Found:
              |""".trimMargin() + _existingStoreNotes)
        }
        val _columnsWishlistSeries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWishlistSeries.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSeries.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSeries.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSeries.put("thumbnailData", TableInfo.Column("thumbnailData", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSeries.put("createdDate", TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWishlistSeries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWishlistSeries: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWishlistSeries: TableInfo = TableInfo("wishlist_series", _columnsWishlistSeries, _foreignKeysWishlistSeries, _indicesWishlistSeries)
        val _existingWishlistSeries: TableInfo = read(connection, "wishlist_series")
        if (!_infoWishlistSeries.equals(_existingWishlistSeries)) {
          return ValidationResult(false, """
              |wishlist_series(com.eltanix.planofattack_droid.data.WishlistSeriesEntity).
              | Expected:
              |""".trimMargin() + _infoWishlistSeries + """
              |
              | Found:
              |""".trimMargin() + _existingWishlistSeries)
        }
        val _columnsWishlistItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWishlistItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("seriesId", TableInfo.Column("seriesId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("setSize", TableInfo.Column("setSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("photoData", TableInfo.Column("photoData", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("isFound", TableInfo.Column("isFound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("foundAt", TableInfo.Column("foundAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistItems.put("createdDate", TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWishlistItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWishlistItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWishlistItems: TableInfo = TableInfo("wishlist_items", _columnsWishlistItems, _foreignKeysWishlistItems, _indicesWishlistItems)
        val _existingWishlistItems: TableInfo = read(connection, "wishlist_items")
        if (!_infoWishlistItems.equals(_existingWishlistItems)) {
          return ValidationResult(false, """
              |wishlist_items(com.eltanix.planofattack_droid.data.WishlistItemEntity).
              | Expected:
              |""".trimMargin() + _infoWishlistItems + """
              |
              | Found:
              |""".trimMargin() + _existingWishlistItems)
        }
        val _columnsWishlistSingles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWishlistSingles.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSingles.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSingles.put("photoData", TableInfo.Column("photoData", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSingles.put("releaseDate", TableInfo.Column("releaseDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSingles.put("isFound", TableInfo.Column("isFound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSingles.put("foundAt", TableInfo.Column("foundAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSingles.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWishlistSingles.put("createdDate", TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWishlistSingles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWishlistSingles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWishlistSingles: TableInfo = TableInfo("wishlist_singles", _columnsWishlistSingles, _foreignKeysWishlistSingles, _indicesWishlistSingles)
        val _existingWishlistSingles: TableInfo = read(connection, "wishlist_singles")
        if (!_infoWishlistSingles.equals(_existingWishlistSingles)) {
          return ValidationResult(false, """
              |wishlist_singles(com.eltanix.planofattack_droid.data.WishlistSingleEntity).
              | Expected:
              |""".trimMargin() + _infoWishlistSingles + """
              |
              | Found:
              |""".trimMargin() + _existingWishlistSingles)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "stores", "trips", "visits",
        "store_notes", "wishlist_series", "wishlist_items", "wishlist_singles")
  }

  public override fun clearAllTables() {
    super.performClear(false, "stores", "trips", "visits", "store_notes", "wishlist_series",
        "wishlist_items", "wishlist_singles")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(StoreDao::class, StoreDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TripDao::class, TripDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VisitDao::class, VisitDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StoreNoteDao::class, StoreNoteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WishlistDao::class, WishlistDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override
      fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun stores(): StoreDao = _storeDao.value

  public override fun trips(): TripDao = _tripDao.value

  public override fun visits(): VisitDao = _visitDao.value

  public override fun notes(): StoreNoteDao = _storeNoteDao.value

  public override fun wishlist(): WishlistDao = _wishlistDao.value
}
