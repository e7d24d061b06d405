package com.eltanix.planofattack_droid.services

import android.net.Uri

/** Links handed to an outside maps app. */
object MapsNavigator {
    /** Turn-by-turn driving directions to the point. */
    fun directionsUri(latitude: Double, longitude: Double): Uri =
        Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$latitude,$longitude&travelmode=driving")

    /** A plain geo location with a pin at the point. */
    fun geoUri(latitude: Double, longitude: Double): Uri =
        Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")
}
