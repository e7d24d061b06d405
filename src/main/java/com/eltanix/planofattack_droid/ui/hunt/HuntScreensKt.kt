package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.ui.map.MapPin
import com.eltanix.planofattack_droid.ui.map.OsmMap
import com.eltanix.planofattack_droid.ui.map.pinColorAmber
import com.eltanix.planofattack_droid.ui.map.pinColorMuted
import com.eltanix.planofattack_droid.ui.map.pinColorTeal
import com.eltanix.planofattack_droid.ui.map.pinColorWhite
import com.eltanix.planofattack_droid.ui.plan.ScreenHeader
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground

/**
 * Pin labels are 1-based positions in stores. Tapping the start pin, or any pin whose id matches
 * no store, does nothing.
 */
@Composable
private fun ProgressMapSheet(
    trip: TripEntity,
    stores: List<StoreEntity>,
    onSetNext: (StoreEntity) -> Unit,
    onClose: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize().cockpitBackground(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(Modifier.fillMaxSize()) {
            ScreenHeader("Hunt progress", onClose)
            // The whole route: done (muted), current (amber), upcoming (teal), plus the
            // start point.
            OsmMap(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                center = trip.startPoint,
                pins = listOf(MapPin("user", trip.startPoint, "Start", pinColorWhite())) + stores.mapIndexed { i, s ->
                    MapPin(s.id, s.point, (i + 1).toString(),
                        if (i < trip.currentStopIndex) pinColorMuted() else if (i == trip.currentStopIndex) pinColorAmber() else pinColorTeal(),
                        i == trip.currentStopIndex)
                },
                onPinClick = { pin -> stores.firstOrNull { it.id == pin.id }?.let(onSetNext) },
            )
            // In the Column, unweighted children are measured first, so this list takes its own
            // height and the weighted map gets what remains.
            Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
                // Skips stops before currentStopIndex and caps the list at ten. With 15 stores and
                // index 3, stops 4 to 13 show. An index past the end gives an empty list.
                stores.drop(trip.currentStopIndex).take(10).forEach { s ->
                    Text("Set ${s.name} as next", modifier = Modifier.clickable { onSetNext(s) }.padding(vertical = 6.dp), color = Theme.teal)
                }
            }
        }
    }
}
