package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.TimeFormatting
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.hudPanel

/** Returns the zone's target category, or null in shopping mode. */
fun killModeTarget(shoppingMode: Boolean, zone: com.eltanix.planofattack_droid.data.Zone?): com.eltanix.planofattack_droid.data.StoreCategory? =
    if (!shoppingMode) zone?.target else null

/**
 * Bottom sheet listing stores with their distance from origin. Picking a store only calls onPick
 * and never closes the sheet itself. An empty list shows just the title.
 */
@Composable
private fun SimplePickSheet(
    title: String,
    stores: List<StoreEntity>,
    origin: GeoPoint,
    onPick: (StoreEntity) -> Unit,
    onClose: () -> Unit,
) {
    // Tapping the dimmed backdrop anywhere outside the panel closes the sheet.
    Box(
        Modifier.fillMaxSize().background(Theme.charcoal.copy(alpha = 0.7f)).clickable { onClose() },
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            // The empty click handler keeps taps on the panel from closing the sheet.
            Modifier.fillMaxWidth().hudPanel().clickable { }.padding(16.dp).height(360.dp),
        ) {
            Text(title, color = Theme.chalk, fontWeight = FontWeight.Black)
            // Only the list scrolls, inside the fixed 360dp panel, so the title stays in view
            // however many stores there are.
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Meters are divided by 1609.344 per mile, so 3218.688 m is passed on as 2.0
                // miles.
                stores.forEach { s ->
                    val miles = origin.distanceMeters(s.point) / 1609.344
                    Text(
                        "${s.name} · ${TimeFormatting.miles(miles)}",
                        color = Theme.chalk,
                        modifier = Modifier.fillMaxWidth().clickable { onPick(s) }.padding(vertical = 10.dp),
                    )
                }
            }
        }
    }
}
