package com.eltanix.planofattack_droid.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Display strings for durations, distances and dates. */
object TimeFormatting {
    /** 45 gives "45m", 90 gives "1h 30m", 120 gives "2h". */
    fun duration(minutes: Int): String {
        // Division and remainder truncate toward zero, so -90 gives "-1h -30m".
        val h = minutes / 60
        val m = minutes % 60
        return when {
            // Zero minutes gives "0m".
            h == 0 -> "${m}m"
            m == 0 -> "${h}h"
            else -> "${h}h ${m}m"
        }
    }

    /** One decimal, e.g. "2.4 mi". */
    fun miles(miles: Double): String = String.format(Locale.US, "%.1f mi", miles)

    /** Clock time [minutes] from now, e.g. "3:45 PM". */
    fun endTime(minutes: Int): String =
        SimpleDateFormat("h:mm a", Locale.US).format(Date(System.currentTimeMillis() + minutes * 60_000L))

    /** Whole hours without decimals: 2.0 gives "2h", 1.5 gives "1.5h". */
    fun hoursOnly(hours: Double): String =
        if (hours % 1.0 == 0.0) "${hours.toInt()}h" else "${hours}h"

    /** Null when no date was planned. */
    fun plannedDate(millis: Long?): String? =
        millis?.let { "Planned " + SimpleDateFormat("EEE, MMM d", Locale.US).format(Date(it)) }

    /**
     * Locale.US keeps English month abbreviations on any device; the date uses the device's
     * default time zone.
     */
    fun shortDate(millis: Long): String = SimpleDateFormat("MMM d, yyyy", Locale.US).format(Date(millis))
}
