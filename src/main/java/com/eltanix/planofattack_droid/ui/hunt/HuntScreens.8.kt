package com.eltanix.planofattack_droid.ui.hunt

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.SearchResultStore
import com.eltanix.planofattack_droid.services.MapsNavigator
import com.eltanix.planofattack_droid.ui.components.OptionChip
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.hudPanel
import kotlinx.coroutines.launch

/**
 * Overlay sheet that searches pit stops (bathroom, food, gas) near [origin] and lets the
 * user open directions to one or hand it to [onAdd]. Tapping the dimmed backdrop calls [onClose].
 */
@Composable
private fun PitStopSheet(
    origin: GeoPoint,
    onAdd: (StoreEntity) -> Unit,
    onClose: () -> Unit,
) {
    val app = app()
    val context = LocalContext.current
    // Starts as "gas", one of the chip values, so a chip is selected and a search runs on first
    // show.
    var query by remember { mutableStateOf("gas") }
    var results by remember { mutableStateOf<List<SearchResultStore>>(emptyList()) }
    val scope = rememberCoroutineScope()
    // Keyed on query only, so picking another chip cancels any search still running and starts a
    // new one, limited to 5 results; a change of origin alone does not search again. The old list
    // stays shown until the new one arrives.
    LaunchedEffect(query) { results = app.search.searchPitStops(query, origin, 5) }

    Box(
        modifier =
            Modifier.fillMaxSize().background(Theme.charcoal.copy(alpha = 0.7f)).clickable(onClick = onClose),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The disabled clickable takes taps on the panel, so they never reach the backdrop's
        // onClose and only taps outside the panel close the sheet.
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .hudPanel()
                    .clickable(enabled = false, onClick = {})
                    .padding(16.dp)
                    .height(400.dp),
        ) {
            Text("PIT STOP", color = Theme.teal, fontWeight = FontWeight.Bold)
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each value is both the query sent and the chip label, shown capitalized, e.g.
                // "gas" shows as "Gas".
                listOf("bathroom", "food", "gas").forEach { option ->
                    OptionChip(
                        option.replaceFirstChar { it.uppercase() },
                        query == option,
                        Modifier.weight(1f),
                        { query = option },
                    )
                }
            }
            Column(Modifier.verticalScroll(rememberScrollState())) {
                results.forEach { store ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Column(
                            modifier =
                                Modifier.weight(1f).clickable {
                                    val intent = Intent(Intent.ACTION_VIEW, MapsNavigator.directionsUri(store.latitude, store.longitude))
                                    // runCatching keeps a tap from crashing when no app can open
                                    // the directions link; the tap then does nothing.
                                    runCatching { context.startActivity(intent) }
                                },
                        ) {
                            Text(store.name, color = Theme.chalk)
                            Text(store.address, color = Theme.chalkMuted, fontSize = 12.sp)
                        }
                        Text("Add", color = Theme.teal, modifier = Modifier.clickable {
                            // This scope belongs to the sheet, so the add is cancelled if the
                            // sheet leaves composition before it finishes.
                            scope.launch { addPitStopStore(app, store, onAdd) }
                        })
                    }
                }
            }
        }
    }
}
