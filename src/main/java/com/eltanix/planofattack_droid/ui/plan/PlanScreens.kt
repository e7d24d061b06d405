/*
 * Holds the plan flow's three screens, which pass data through the shared `NavHolders` object and
 * not through navigation arguments. `SearchPlanningScreen` gathers the store chains, the
 * search-centre mode, the radius and the hours. It then hands these, with its state holders and
 * the `stores` list, to `runPlanningSearch`, along with the callback that opens the results.
 * Before opening `DropPinScreen` it writes `dropPinInitial`; it reads `dropPinResult` when it is
 * composed. Before resuming a draft it writes `mapPayload`. `MapResultsScreen` needs `mapPayload`
 * set before it opens. It restores any draft selection by id and passes the chosen results to
 * `routeFromMapResults`.
 */
package com.eltanix.planofattack_droid.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltanix.planofattack_droid.NavHolders
import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreTypeCatalog
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.SearchMode
import com.eltanix.planofattack_droid.model.SearchRadius
import com.eltanix.planofattack_droid.model.SearchResultStore
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.ui.components.ActiveHuntPill
import com.eltanix.planofattack_droid.ui.components.ChalkboardTitle
import com.eltanix.planofattack_droid.ui.components.HourStepper
import com.eltanix.planofattack_droid.ui.components.OptionChip
import com.eltanix.planofattack_droid.ui.components.PrimaryButton
import com.eltanix.planofattack_droid.ui.components.PulsingTreasureHuntIcon
import com.eltanix.planofattack_droid.ui.components.RadiusSlider
import com.eltanix.planofattack_droid.ui.components.SecondaryButton
import com.eltanix.planofattack_droid.ui.components.SectionLabel
import com.eltanix.planofattack_droid.ui.map.MapPin
import com.eltanix.planofattack_droid.ui.map.OsmMap
import com.eltanix.planofattack_droid.ui.map.pinColorAmber
import com.eltanix.planofattack_droid.ui.map.pinColorTeal
import com.eltanix.planofattack_droid.ui.map.pinColorWhite
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel

import kotlinx.coroutines.launch

/** Plan tab: store types, search center, radius and time, then Search; hosts the minimized-hunt pill. */
@Composable
fun SearchPlanningScreen(
    onOpenSettings: () -> Unit,
    onOpenWishlist: () -> Unit,
    onOpenNotes: () -> Unit,
    onOpenCheats: () -> Unit,
    onOpenDropPin: () -> Unit,
    onOpenMapResults: () -> Unit,
    onOpenHunt: (String) -> Unit,
) {
    // The app object supplies the prefs, repository and location source used throughout this
    // screen.
    val app = app()
    // Built once per composition; `remember` keeps the same catalog across recompositions.
    val catalog = remember { StoreTypeCatalog(app.prefs) }
    // A copy of the catalog's list that changes only when reassigned after an add, which is what
    // makes the chip rows recompose.
    var options by remember { mutableStateOf(catalog.allOptions) }
    // Plain `remember`, so a half-typed chain name is lost whenever the screen leaves composition.
    var customName by remember { mutableStateOf("") }
    // The inputs outlive a trip to the drop-pin or map screens; the search cache does not.
    val selectedTypes = rememberSaveable { mutableStateOf<Set<String>>(setOf("Walmart")) }
    // A chain removed under Settings leaves the selection too, so it is not searched.
    LaunchedEffect(options) { selectedTypes.value = selectedTypes.value.filter { it in options }.toSet() }
    val searchMode = rememberSaveable { mutableStateOf(SearchMode.LOCATION) }
    val zipCode = rememberSaveable { mutableStateOf("") }
    // 10 miles is the starting radius.
    val radiusMiles = rememberSaveable { mutableIntStateOf(10) }
    // 120 minutes is exactly 2.0 hours, which is itself a step, so the stepper starts at 2.0.
    var hours by rememberSaveable { mutableStateOf(SearchRadius.nearestHourStep(120)) }
    // The drop-pin screen hands its point back through NavHolders, read when this screen returns.
    val pinned = remember { mutableStateOf(NavHolders.dropPinResult) }
    // Nothing else on this screen writes it; the holder is handed to `runPlanningSearch`.
    val isSearching = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val lastQueries = remember { mutableStateOf<List<String>>(emptyList()) }
    // Besides feeding `runPlanningSearch`, this seeds the drop-pin map when there is neither a pin
    // nor a device location.
    val lastCenter = remember { mutableStateOf<GeoPoint?>(null) }
    val lastResults = remember { mutableStateOf<List<SearchResultStore>>(emptyList()) }
    // Kept as a `State` and not delegated, because the holder itself is passed to
    // `runPlanningSearch`.
    val stores = app.repository.stores.collectAsState(initial = emptyList())
    val trips by app.repository.trips.collectAsState(initial = emptyList())
    val locationError by app.location.error.collectAsState()
    // Loaded once, so a draft saved while this screen stays composed does not appear until it is
    // composed again.
    val draft = remember { app.prefs.loadDraft() }
    var confirmEnd by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Keyed on `Unit`, so the location is requested once per composition; the fix or error arrives
    // through `location`'s state.
    LaunchedEffect(Unit) { app.location.refreshLocation() }

    // The pill shows only for a minimized hunt that is still in progress, and only if the user
    // has not switched it off in Settings.
    val inProgress = trips.firstOrNull { it.status == TripStatus.IN_PROGRESS }
        ?.takeIf { app.prefs.huntMinimized && app.prefs.huntPillVisible }

    // A `Box` lets the hunt pill overlay the bottom of the scrolling column.
    Box(Modifier.fillMaxSize().cockpitBackground()) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The icons keep a row of their own, so the title can't squeeze them out on a narrow phone.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                PulsingTreasureHuntIcon(onClick = onOpenCheats)
                Icon(Icons.Filled.Star, "Wishlist", Modifier.size(26.dp).clickable(onClick = onOpenWishlist), tint = Theme.amber)
                Icon(Icons.Filled.EditNote, "Notes", Modifier.size(26.dp).clickable(onClick = onOpenNotes), tint = Theme.teal)
                Icon(Icons.Filled.Settings, "Settings", Modifier.size(26.dp).clickable(onClick = onOpenSettings), tint = Theme.chalkMuted)
            }
            ChalkboardTitle()

            // `mapPayload` is set before navigating, because `MapResultsScreen` draws nothing
            // without it.
            draft?.let { d ->
                SecondaryButton("Resume plan · ${d.payload.chainName} (${d.payload.results.size} stores)") {
                    NavHolders.mapPayload = d.payload
                    onOpenMapResults()
                }
            }

            SectionLabel("STORES TO HUNT")
            // Two chips per row. With 5 options the rows are [1,2], [3,4] and [5], and the lone
            // last chip gets the spacer below so it keeps half the width.
            options.chunked(2).forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { type ->
                        OptionChip(type, type in selectedTypes.value, Modifier.weight(1f)) {
                            selectedTypes.value = if (type in selectedTypes.value) selectedTypes.value - type else selectedTypes.value + type
                        }
                    }
                    if (row.size == 1) Spacer(Modifier.weight(1f))
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                HudField(customName, { customName = it }, "Add a store chain", modifier = Modifier.weight(1f))
                // A blank name adds nothing; a known one (any case) is selected rather than re-added.
                Text("Add", color = Theme.teal, fontWeight = FontWeight.Bold, modifier = Modifier.clickable {
                    // `addCustomStore` returns the name to use, or null when nothing should
                    // change; only a non-null name is selected and the options refreshed.
                    catalog.addCustomStore(customName)?.let { name ->
                        selectedTypes.value = selectedTypes.value + name
                        options = catalog.allOptions
                    }
                    // Cleared whether or not anything was added.
                    customName = ""
                }.padding(12.dp))
            }

            SectionLabel("SEARCH FROM")
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Switching modes keeps the other inputs, so a typed ZIP or a placed pin is still
                // there when the user switches back.
                OptionChip("My Location", searchMode.value == SearchMode.LOCATION, Modifier.weight(1f)) { searchMode.value = SearchMode.LOCATION }
                OptionChip("ZIP Code", searchMode.value == SearchMode.ZIP, Modifier.weight(1f)) { searchMode.value = SearchMode.ZIP }
                OptionChip("Drop a Pin", searchMode.value == SearchMode.DROP_PIN, Modifier.weight(1f)) { searchMode.value = SearchMode.DROP_PIN }
            }
            when (searchMode.value) {
                // Location mode shows something only on error; a good fix shows nothing here.
                SearchMode.LOCATION -> locationError?.let { Text(it, color = Theme.mutedRed, fontSize = 13.sp) }
                SearchMode.ZIP -> HudField(zipCode.value, { zipCode.value = it }, "5-digit ZIP")
                SearchMode.DROP_PIN -> {
                    pinned.value?.let { Text("Pin at %.4f, %.4f".format(it.latitude, it.longitude), color = Theme.chalkMuted, fontSize = 13.sp) }
                    // The map opens on the current pin, else where the user is, else the last search.
                    SecondaryButton(if (pinned.value == null) "Place Pin on Map" else "Move Pin") {
                        // If all three are null, `DropPinScreen` falls back to its own zoomed-out
                        // default.
                        NavHolders.dropPinInitial = pinned.value ?: app.location.coordinate.value ?: lastCenter.value
                        onOpenDropPin()
                    }
                }
            }

            RadiusSlider(radiusMiles.intValue) { radiusMiles.intValue = it }
            HourStepper(hours, { hours = it })

            error.value?.let { Text(it, color = Theme.mutedRed) }
            // While searching, the spinner replaces the button, so a second search cannot start
            // until `isSearching` turns false.
            if (isSearching.value) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Theme.teal) }
            } else {
                PrimaryButton("Search") {
                    // Launched in the composition's scope, so leaving this screen cancels a search
                    // that is still running.
                    scope.launch {
                        // Hours become whole minutes: 1.5 gives 90 and 2.5 gives 150.
                        runPlanningSearch(
                            app, (hours * 60.0).toInt(), onOpenMapResults, isSearching, error, searchMode, zipCode, pinned,
                            selectedTypes, radiusMiles, stores, lastQueries, lastCenter, lastResults,
                        )
                    }
                }
            }
            // Leaves room at the bottom so the last controls are not hidden under the pill
            // overlay.
            Spacer(Modifier.height(72.dp))
        }

        inProgress?.let { trip ->
            Column(Modifier.align(Alignment.BottomCenter).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // `currentStopIndex` counts from 0, hence the +1: index 2 of a 5-store list reads
                // "Stop 3 of 5". The drag offset is saved in prefs, and restoring clears the
                // minimized flag before opening the hunt.
                ActiveHuntPill(
                    "Stop ${trip.currentStopIndex + 1} of ${trip.storeIdList.size}",
                    app.prefs.pillOffsetX, app.prefs.pillOffsetY,
                    onOffset = { x, y -> app.prefs.pillOffsetX = x; app.prefs.pillOffsetY = y },
                    onRestore = { app.prefs.huntMinimized = false; onOpenHunt(trip.id) },
                )
                // Backed by the canvas colour, the link stays readable over whatever the pill sits on.
                Text("End trip without saving", color = Theme.alertRed, fontSize = 12.sp,
                    modifier = Modifier.background(Theme.charcoal, RoundedCornerShape(50)).clickable { confirmEnd = true }.padding(horizontal = 10.dp, vertical = 6.dp))
            }
            // The dialog hides at once. `huntMinimized` is cleared only after
            // `endTripWithoutSaving` returns normally, so the pill stays until the trip is gone.
            if (confirmEnd) ConfirmDialog("End this trip?", "The live hunt is deleted and its logged visits are rolled back from store totals.", "End Trip",
                onConfirm = { confirmEnd = false; scope.launch { endTripWithoutSaving(app, trip); app.prefs.huntMinimized = false } }, onCancel = { confirmEnd = false })
        }
    }
}

/** Full-screen map with a fixed centre marker; the map centre is the pin. */
@Composable
fun DropPinScreen(onConfirm: (GeoPoint) -> Unit, onBack: () -> Unit) {
    // Read once when the screen is first composed; later writes to `dropPinInitial` do not move
    // the map.
    val initial = remember { NavHolders.dropPinInitial }
    // With nothing to start from, the map opens zoomed out over the contiguous US.
    val start = initial ?: GeoPoint(39.8283, -98.5795)
    // Follows every map move, so the coordinates shown and the confirmed point are always the spot
    // under the marker.
    var center by remember { mutableStateOf(start) }
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Drop a Pin", onBack)
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Zoom 13 for a known start point and 4 for the fallback, wide enough to take in the
            // whole country.
            OsmMap(Modifier.fillMaxSize(), start, zoom = if (initial != null) 13.0 else 4.0, onMapMoved = { center = it })
            // The marker is drawn over the map and not on it, so it stays centred while the map
            // pans; it has no content description.
            Icon(Icons.Filled.Place, null, Modifier.align(Alignment.Center).size(40.dp), tint = Theme.flame)
        }
        Column(Modifier.padding(16.dp)) {
            Text("%.4f, %.4f".format(center.latitude, center.longitude), color = Theme.chalkMuted, fontSize = 13.sp)
            Spacer(Modifier.height(8.dp))
            // Hands the current centre to the caller, which decides where to store it.
            PrimaryButton("Use This Spot") { onConfirm(center) }
        }
    }
}

/** Search results on a map and as a list; picked stores go on to route options. */
@Composable
fun MapResultsScreen(onBack: () -> Unit, onViewRoutes: () -> Unit) {
    // The screen renders nothing without a map payload.
    val payload = NavHolders.mapPayload ?: return
    // The app object supplies the prefs that hold any saved draft.
    val app = app()
    // A resumed draft brings back its selection; a fresh search saved none.
    val selected = remember {
        // Matching is by id. Results from a fresh search get new random UUIDs, so ids saved
        // earlier match none of them and the selection starts empty.
        val ids = app.prefs.loadDraft()?.selectedResultIDs.orEmpty()
        mutableStateOf(payload.results.filter { it.id in ids })
    }
    var routing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // `in` uses data-class equality, so a result counts as selected only when every field, id
    // included, is equal.
    fun toggle(store: SearchResultStore) {
        selected.value = if (store in selected.value) selected.value - store else selected.value + store
    }
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader(payload.chainName, onBack)
        // The centre pin's id "c" matches no result's UUID string, so tapping it toggles nothing.
        val pins = listOf(MapPin("c", payload.center, "Search center", pinColorWhite())) +
            payload.results.map { s -> MapPin(s.id.toString(), s.point, s.name, if (s in selected.value) pinColorAmber() else pinColorTeal(), s in selected.value) }
        OsmMap(Modifier.fillMaxWidth().height(260.dp), payload.center, pins = pins,
            onPinTap = { pin -> payload.results.firstOrNull { it.id.toString() == pin.id }?.let(::toggle) })
        Text("${payload.results.size} stores within ${payload.radiusMiles} mi · ${selected.value.size} selected",
            color = Theme.chalkMuted, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        // `weight(1f)` gives the list whatever height is left between the map and the button.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            payload.results.forEach { s ->
                val sel = s in selected.value
                Row(Modifier.fillMaxWidth().hudPanel().clickable { toggle(s) }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(s.name, color = if (sel) Theme.teal else Theme.chalk, fontWeight = FontWeight.Bold)
                        Text(s.address, color = Theme.chalkMuted, fontSize = 13.sp)
                    }
                    if (sel) Text("✓", color = Theme.teal, fontWeight = FontWeight.Black)
                }
            }
        }
        Box(Modifier.padding(16.dp)) {
            // The spinner replaces the button while routing runs; the button is disabled when
            // nothing is selected.
            if (routing) CircularProgressIndicator(color = Theme.teal)
            else PrimaryButton("View Routes (${selected.value.size})", enabled = selected.value.isNotEmpty()) {
                // `routing` stays true while `routeFromMapResults` suspends in this coroutine and
                // is reset once it returns.
                scope.launch { routing = true; routeFromMapResults(app, payload, onViewRoutes, selected); routing = false }
            }
        }
    }
}
