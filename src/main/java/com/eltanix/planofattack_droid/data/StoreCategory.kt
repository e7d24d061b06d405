package com.eltanix.planofattack_droid.data

/** What a store is hunted for; StoreEntity.category stores "hotWheels" by default. */
enum class StoreCategory { HOT_WHEELS }
