/*
 * Provides helpers for id strings and timestamps. joinIds writes comma-separated text, splitRaw
 * reads any of three separators, and the day helpers work on epoch milliseconds.
 */
package com.eltanix.planofattack_droid.data

import java.util.Calendar
import java.util.concurrent.TimeUnit

fun List<String>.joinIds(): String = joinToString(",")

/**
 * For example, "a|b, c;;d" becomes [a,b,c,d], so this reverses joinIds only when the ids contain
 * none of the separators.
 */
fun splitRaw(raw: String): List<String> =
    raw.split("|", ",", ";").map { it.trim() }.filter { it.isNotEmpty() }

fun daysSince(millis: Long): Int {
    val now = System.currentTimeMillis()
    // toDays truncates, so 23 hours ago gives 0 and a future time gives a negative value. It
    // counts elapsed 24-hour spans, not calendar days.
    return TimeUnit.MILLISECONDS.toDays(now - millis).toInt()
}

/**
 * Compares year and day of year in the default time zone, so the result can change with the device
 * zone.
 */
fun sameLocalDay(a: Long, b: Long): Boolean {
    val ca = Calendar.getInstance().apply { timeInMillis = a }
    val cb = Calendar.getInstance().apply { timeInMillis = b }
    return ca[Calendar.YEAR] == cb[Calendar.YEAR] &&
        ca[Calendar.DAY_OF_YEAR] == cb[Calendar.DAY_OF_YEAR]
}
