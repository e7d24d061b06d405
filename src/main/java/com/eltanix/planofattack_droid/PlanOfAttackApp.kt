/*
 * Builds the app's shared services once per process and publishes itself through a static instance
 * that app() returns. The search, drive and routes services are created when the object is
 * constructed. The lateinit ones are filled in onCreate in a set order: prefs and its founding
 * check come first, then the database, then the repository that wraps it.
 */
package com.eltanix.planofattack_droid

import android.app.Application
import com.eltanix.planofattack_droid.data.AppDatabase
import com.eltanix.planofattack_droid.data.AppPrefs
import com.eltanix.planofattack_droid.data.AppRepository
import com.eltanix.planofattack_droid.services.DriveTimeService
import com.eltanix.planofattack_droid.services.LocationService
import com.eltanix.planofattack_droid.services.RouteGenerator
import com.eltanix.planofattack_droid.services.StoreSearchService
import org.osmdroid.config.Configuration

/**
 * App-scope singleton wiring. Screens read these dependencies directly.
 */
class PlanOfAttackApp : Application() {
    lateinit var prefs: AppPrefs
        private set

    lateinit var database: AppDatabase
        private set

    lateinit var repository: AppRepository
        private set

    lateinit var location: LocationService
        private set

    val search: StoreSearchService = StoreSearchService()

    val drive: DriveTimeService = DriveTimeService()

    /**
     * The route generator gets the same drive-time service that is exposed as drive.
     */
    val routes: RouteGenerator = RouteGenerator(drive)

    override fun onCreate() {
        super.onCreate()
        instance = this
        prefs = AppPrefs(this)
        prefs.performFoundingCheckIfNeeded()
        database = AppDatabase.create(this)
        // The repository needs the database, so it is built right after it.
        repository = AppRepository(database)
        location = LocationService(this)
        // osmdroid reads prefs/user-agent from its own configuration.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = packageName
    }

    companion object {
        /**
         * Reading instance before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: PlanOfAttackApp
            private set
    }
}

/** The singleton accessor screens use. */
internal fun app(): PlanOfAttackApp = PlanOfAttackApp.instance
