package com.eltanix.planofattack_droid.data

/** An area of the hunt whose stores share a target category. */
data class Zone(val target: StoreCategory)
