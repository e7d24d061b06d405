/*
 * Declares the Room database with seven entity tables at schema version 1 and five DAO accessors,
 * one per data area. create opens it in the file plan_of_attack.db.
 */
package com.eltanix.planofattack_droid.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room entry point.
 */
@Database(
    entities = [
        StoreEntity::class,
        VisitEntity::class,
        TripEntity::class,
        WishlistSeriesEntity::class,
        WishlistItemEntity::class,
        WishlistSingleEntity::class,
        StoreNoteEntity::class,
    ],
    version = 1,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun stores(): StoreDao
    abstract fun visits(): VisitDao
    abstract fun trips(): TripDao
    abstract fun wishlist(): WishlistDao
    abstract fun notes(): StoreNoteDao

    companion object {
        /**
         * Each call builds a separate database instance, so callers should keep one. The app
         * object holds the one it creates at startup.
         */
        fun create(context: Context): AppDatabase = Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "plan_of_attack.db",
        )
            // A version bump rebuilds the database instead of migrating it.
            .fallbackToDestructiveMigration(true)
            .build()
    }
}
