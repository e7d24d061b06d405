/*
 * Room row for one store note in the store_notes table. Stock weekdays and day parts are saved as
 * raw strings, then parsed on every read into sorted enum lists. Those lists, with city and state,
 * build the display-ready location line and stock summary.
 */
package com.eltanix.planofattack_droid.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.eltanix.planofattack_droid.model.StockDayPart
import com.eltanix.planofattack_droid.model.StockWeekday
import java.util.UUID

@Entity(tableName = "store_notes")
data class StoreNoteEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val storeName: String,
    val address: String = "",
    val city: String = "",
    val state: String = "",
    val notes: String = "",
    val stockWeekdaysRaw: String = "",
    val stockDayPartsRaw: String = "",
    val createdDate: Long = System.currentTimeMillis(),
    val updatedDate: Long = System.currentTimeMillis()
) {
    /**
     * Raw tokens that fromRaw cannot map are dropped. The result follows the enum's declaration
     * order rather than the order in which the tokens were stored.
     */
    val stockWeekdays: List<StockWeekday>
        get() = splitRaw(stockWeekdaysRaw).mapNotNull(StockWeekday::fromRaw).sortedBy { StockWeekday.entries.indexOf(it) }

    val stockDayParts: List<StockDayPart>
        get() = splitRaw(stockDayPartsRaw).mapNotNull(StockDayPart::fromRaw).sortedBy { StockDayPart.entries.indexOf(it) }

    /**
     * Blank values are skipped, so a city with no state yields just the city, and both blank yield
     * an empty string.
     */
    val locationLine: String
        get() = listOf(city.trim(), state.trim()).filter { it.isNotEmpty() }.joinToString(", ")

    val stockSummary: String
        get() {
            val weekdays = stockWeekdays.joinToString(" \u00B7 ") { it.shortLabel }
            val parts = stockDayParts.joinToString(", ") { it.displayName }
            // A middle dot joins weekdays and day parts only when both lists are non-empty;
            // otherwise whichever list exists stands alone.
            return when {
                weekdays.isEmpty() && parts.isEmpty() -> "No stock days set"
                weekdays.isNotEmpty() && parts.isEmpty() -> weekdays
                weekdays.isEmpty() -> parts
                else -> "$weekdays \u00B7 $parts"
            }
        }
}
