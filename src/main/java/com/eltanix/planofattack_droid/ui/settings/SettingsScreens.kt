/*
 * Two Compose screens for app settings, both reading and writing app.prefs directly.
 * SettingsScreen toggles the Hunt Active pill, can reset its saved offset, and can close the app.
 * It also wipes all local data, but only after two dialogs are confirmed in turn. The wipe clears
 * the repository, custom stores and several prefs, then calls onCleared. EditStoresScreen lists
 * the custom store names from a StoreTypeCatalog built over prefs and removes them one at a time.
 */
package com.eltanix.planofattack_droid.ui.settings

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.eltanix.planofattack_droid.data.StoreTypeCatalog
import com.eltanix.planofattack_droid.ui.plan.ConfirmDialog
import com.eltanix.planofattack_droid.ui.plan.ScreenHeader
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

@Composable
fun SettingsScreen(onBack: () -> Unit, onEditStores: () -> Unit, onCleared: () -> Unit) {
    val app = app()
    val context = LocalContext.current
    val activity = context as? Activity
    // Seeded from prefs once per entry into composition; the switch then updates this local state
    // and the pref together, so the toggle redraws without re-reading prefs.
    var pill by remember { mutableStateOf(app.prefs.huntPillVisible) }
    // warn and verify run in sequence: confirming the first dialog clears warn and sets verify, so
    // the wipe needs two separate confirmations, and cancelling either one just closes it.
    var warn by remember { mutableStateOf(false) }
    var verify by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Settings", onBack)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            Row(Modifier.fillMaxWidth().hudPanel().clickable(onClick = onEditStores).padding(14.dp), verticalAlignment = Alignment.Top) {
                Text("Edit Stores", modifier = Modifier.weight(1f), color = Theme.chalk, fontWeight = FontWeight.Bold)
                Text(">", color = Theme.teal)
            }
            Text("Remove custom chains you added under Stores to Hunt on Plan.", modifier = Modifier.padding(vertical = 8.dp), color = Theme.chalkMuted, fontSize = 12.sp)
            Row(Modifier.fillMaxWidth().hudPanel().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Show Hunt Active pill", modifier = Modifier.weight(1f), color = Theme.chalk)
                Switch(checked = pill, onCheckedChange = { pill = it; app.prefs.huntPillVisible = it }, colors = SwitchDefaults.colors(checkedTrackColor = Theme.teal))
            }
            // Shown only when the pill has been moved away from offset (0, 0); resetting writes
            // both axes back to zero.
            if (app.prefs.pillOffsetX != 0f || app.prefs.pillOffsetY != 0f) {
                Spacer(modifier = Modifier.height(8.dp))
                Text("Reset pill position", modifier = Modifier.clickable { app.prefs.pillOffsetX = 0f; app.prefs.pillOffsetY = 0f }, color = Theme.teal)
            }
            Text("When a hunt is minimized, the amber pill appears on Plan so you can jump back in.", modifier = Modifier.padding(vertical = 8.dp), color = Theme.chalkMuted, fontSize = 12.sp)
            Spacer(modifier = Modifier.height(16.dp))
            Text("Clear All Data", modifier = Modifier.clickable { warn = true }, color = Theme.mutedRed, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(12.dp))
            // finishAffinity closes this activity and those below it in its task; if the context
            // is not an Activity, activity is null and only exitProcess(0) runs, ending the
            // process.
            Text("Close App", modifier = Modifier.clickable {
                activity?.finishAffinity()
                exitProcess(0)
            }, color = Theme.chalk)
            Text("Plan of Attack keeps everything on this device. There is no cloud account.", modifier = Modifier.padding(top = 12.dp), color = Theme.chalkMuted, fontSize = 12.sp)
        }
    }

    if (warn) {
        ConfirmDialog("Clear all data?", "This will delete all saved hunts, past hunts, store history, visit logs, wishlist, and notes. This can\u2019t be undone.", "Continue", onConfirm = { warn = false; verify = true }, onCancel = { warn = false })
    }
    if (verify) {
        ConfirmDialog("Are you sure?", "Final check: this will delete all local Plan of Attack data.", "Delete Everything", onConfirm = {
            scope.launch {
                app.repository.clearAllData()
                StoreTypeCatalog(app.prefs).clearCustomStores()
                // huntMinimized is reset so Plan does not treat a now-deleted hunt as minimized
                // and show the pill for it.
                app.prefs.clearDraft(); app.prefs.clearCheats(); app.prefs.huntMinimized = false
                verify = false
                onCleared()
            }
        }, onCancel = { verify = false })
    }
}

@Composable
fun EditStoresScreen(onBack: () -> Unit) {
    val app = app()
    // Bumped after each removal so the catalog is rebuilt from prefs
    var catalogTick by remember { mutableStateOf(0) }
    // Keyed on catalogTick, so each increment throws away the old catalog and builds a new one
    // from prefs; for example, tick going from 0 to 1 after a removal yields a fresh customNames
    // list.
    val catalog = remember(catalogTick) { StoreTypeCatalog(app.prefs) }
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Edit Stores", onBack)
        Column(Modifier.padding(16.dp)) {
            // With no custom names, only this hint is shown and the loop below draws nothing.
            if (catalog.customNames.isEmpty()) Text("No custom store types yet. Add them on Plan.", color = Theme.chalkMuted)
            catalog.customNames.forEach { name ->
                Row(Modifier.fillMaxWidth().hudPanel().padding(14.dp), verticalAlignment = Alignment.Top) {
                    Text(name, modifier = Modifier.weight(1f), color = Theme.chalk)
                    // The removal happens before the tick bump, so the catalog rebuilt on the next
                    // composition is constructed after the removal call has returned.
                    Text("Remove", modifier = Modifier.clickable { catalog.removeCustomStore(name); catalogTick++ }, color = Theme.mutedRed)
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
