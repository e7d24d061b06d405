/*
 * Compose screens for browsing and editing stored hunts: a saved list with its detail editor, a
 * store search for adding stops, and a list of completed hunts with a recap. The two list screens
 * collect the repository's trips flow and filter and sort it again on every recomposition. The
 * detail screens load one trip per tripId in a LaunchedEffect and draw nothing until it arrives.
 * Edits run in coroutines from rememberCoroutineScope; reorder and removeStop rebuild the stop
 * order, re-estimate the duration from the trip's start point, upsert the copy, and only then pass
 * the new trip and list to a callback that updates screen state.
 */
package com.eltanix.planofattack_droid.ui.saved

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.StoreTypeCatalog
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.data.joinIds
import com.eltanix.planofattack_droid.model.SearchResultStore
import com.eltanix.planofattack_droid.model.TimeFormatting
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.ui.components.ChalkboardTitle
import com.eltanix.planofattack_droid.ui.components.PrimaryButton
import com.eltanix.planofattack_droid.ui.components.SecondaryButton
import com.eltanix.planofattack_droid.ui.map.MapPin
import com.eltanix.planofattack_droid.ui.map.OsmMap
import com.eltanix.planofattack_droid.ui.map.pinColorTeal
import com.eltanix.planofattack_droid.ui.map.pinColorWhite
import com.eltanix.planofattack_droid.ui.plan.ConfirmDialog
import com.eltanix.planofattack_droid.ui.plan.HudField
import com.eltanix.planofattack_droid.ui.plan.ScreenHeader
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel

import kotlinx.coroutines.launch

/** Saved hunts list: in-progress first, then paused, then the rest; newest first within each group. */
@Composable
fun SavedTripsScreen(onOpenTrip: (String) -> Unit, onOpenHunt: (String) -> Unit) {
    val app = app()
    // The initial empty list means the first frame shows the empty-state text until the flow
    // emits.
    val trips by app.repository.trips.collectAsState(initial = emptyList())
    // Only statuses whose appearsInSavedList is true are kept; the comparator sorts first by rank,
    // then by time.
    val saved = trips.filter { it.status.appearsInSavedList }.sortedWith { a, b ->
        fun rank(t: TripEntity) = when (t.status) { TripStatus.IN_PROGRESS -> 0; TripStatus.PAUSED -> 1; else -> 2 }
        val r = rank(a).compareTo(rank(b))
        // Arguments are swapped (b before a), so later times sort first; a paused trip is placed
        // by its pausedAt, and a trip with no pausedAt by its createdDate.
        if (r != 0) r else (b.pausedAt ?: b.createdDate).compareTo(a.pausedAt ?: a.createdDate)
    }
    Column(Modifier.fillMaxSize().cockpitBackground().padding(16.dp).verticalScroll(rememberScrollState())) {
        ChalkboardTitle("Saved Hunts", 32)
        Spacer(Modifier.height(12.dp))
        if (saved.isEmpty()) Text("No saved hunts yet. Build one on Plan.", color = Theme.chalkMuted)
        saved.forEach { t ->
            Column(Modifier.fillMaxWidth().hudPanel().clickable {
                // Only SAVED trips open the trip editor; every other listed status, such as
                // in-progress or paused, opens the hunt screen.
                if (t.status == TripStatus.SAVED) onOpenTrip(t.id) else onOpenHunt(t.id)
            }.padding(14.dp)) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text(t.name, color = Theme.chalk, fontWeight = FontWeight.Bold)
                    // The status badge is hidden for plain SAVED trips, so only the active or
                    // paused ones are tagged.
                    if (t.status != TripStatus.SAVED) Text(t.status.displayName.uppercase(), color = Theme.amber, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                // The stop count comes from the stored id list, not from resolved store records.
                Text("${t.storeIdList.size} stops · ${TimeFormatting.duration(t.estimatedDurationMinutes)}", color = Theme.chalkMuted, fontSize = 13.sp)
                // plannedDate returns null when there is nothing to show, and then no line is
                // drawn.
                TimeFormatting.plannedDate(t.plannedDate)?.let { Text(it, color = Theme.chalkMuted, fontSize = 13.sp) }
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/** Saved-hunt detail with live edits (rename / reorder / remove / add). */
@Composable
fun TripDetailScreen(tripId: String, onBack: () -> Unit, onStartHunt: (String) -> Unit, onAddStop: () -> Unit) {
    val app = app()
    // Trip and stores are kept as State objects rather than plain delegates, so the coroutine
    // helpers can write back into the same state the screen reads.
    val tripState = remember { mutableStateOf<TripEntity?>(null) }
    var trip by tripState
    val storesState = remember { mutableStateOf<List<StoreEntity>>(emptyList()) }
    var stores by storesState
    var name by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // Keyed on tripId, so the load runs again only if the id changes; an unknown id returns early
    // and leaves trip null.
    LaunchedEffect(tripId) {
        val t = app.repository.trip(tripId) ?: return@LaunchedEffect
        trip = t; name = t.name; stores = app.repository.storesInOrder(t.storeIdList)
    }
    // Returning here emits no UI while the trip is null, so a trip that never loads leaves the
    // screen blank.
    val current = trip ?: return
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Saved hunt", onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
            // Every keystroke launches its own upsert of the whole trip with the new name. trip is
            // replaced first so later edits copy from the renamed trip.
            HudField(name, { name = it; scope.launch { updateTripName(app, current, it, tripState) } }, "Hunt name")
            Spacer(Modifier.height(12.dp))
            // The start pin comes first with the fixed id "s". Store pins are numbered from 1 so
            // they match the row labels below.
            val pins = listOf(MapPin("s", current.startPoint, "Start", pinColorWhite())) +
                stores.mapIndexed { i, s -> MapPin(s.id, s.point, "${i + 1}", pinColorTeal()) }
            OsmMap(Modifier.fillMaxWidth().height(180.dp), current.startPoint, pins = pins)
            Text("${TimeFormatting.duration(current.estimatedDurationMinutes)} estimated", color = Theme.chalkMuted, modifier = Modifier.padding(vertical = 8.dp))
            stores.forEachIndexed { i, s ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("${i + 1}. ${s.name}", color = Theme.chalk, modifier = Modifier.weight(1f))
                    // Disabled on the first row because there is nothing earlier to swap with; the
                    // handler captures this composition's current and index.
                    Text("↑", color = Theme.teal, modifier = Modifier.clickable(enabled = i > 0) { scope.launch { moveStopEarlier(current, storesState, i, tripState) } })
                    // Disabled on the last row for the same reason; lastIndex is -1 for an empty
                    // list, so no row is ever enabled then.
                    Text("↓", color = Theme.teal, modifier = Modifier.clickable(enabled = i < stores.lastIndex) { scope.launch { moveStopLater(current, storesState, i, tripState) } })
                    // Delete has no enabled guard and no confirmation, so any row, including the
                    // only one, can be removed.
                    Text("✕", color = Theme.mutedRed, modifier = Modifier.clickable { scope.launch { deleteStop(current, storesState, s, tripState) } })
                }
            }
            Spacer(Modifier.height(12.dp))
            SecondaryButton("Add Stop", onClick = onAddStop)
            Spacer(Modifier.height(8.dp))
            PrimaryButton("Start Hunt", onClick = { scope.launch { startHunt(app, current, onStartHunt) } })
        }
    }
}

/** Type-filtered area search to append stops. */
@Composable
fun AddStopScreen(tripId: String, onBack: () -> Unit) {
    val app = app()
    // remember builds the catalog once for this screen instead of on every recomposition.
    val catalog = remember { StoreTypeCatalog(app.prefs) }
    // The search starts with one type preselected; tapping a type name toggles it in or out of the
    // set.
    val selectedTypesState = remember { mutableStateOf<Set<String>>(setOf("Walmart")) }
    var selectedTypes by selectedTypesState
    val resultsState = remember { mutableStateOf<List<SearchResultStore>>(emptyList()) }
    var results by resultsState
    val pickedState = remember { mutableStateOf<Set<String>>(emptySet()) }
    var picked by pickedState
    val searching = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Add stops", onBack)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            catalog.allOptions.forEach { type ->
                Text(type, modifier = Modifier.clickable {
                    selectedTypes = if (type in selectedTypes) selectedTypes - type else selectedTypes + type
                }.padding(vertical = 6.dp), color = if (type in selectedTypes) Theme.teal else Theme.chalk)
            }
            // searching is set around the call; a search that throws leaves an empty result list.
            PrimaryButton("Search area", onClick = { scope.launch { addStopSearch(app, tripId, searching, selectedTypesState, resultsState) } })
            results.forEach { s ->
                val sel = s.id.toString() in picked
                Text((if (sel) "✓ " else "") + s.name, modifier = Modifier.clickable {
                    picked = if (sel) picked - s.id.toString() else picked + s.id.toString()
                }.padding(vertical = 8.dp), color = if (sel) Theme.teal else Theme.chalk)
            }
            // The button only appears once something is picked, and its label shows how many are
            // picked, for example "Add 3 Stops".
            if (picked.isNotEmpty()) PrimaryButton("Add ${picked.size} Stops", onClick = { scope.launch { addStopMerge(app, tripId, onBack, resultsState, pickedState) } })
        }
    }
}

/**
 * Lists completed hunts only, newest finish first; a hunt with no completedDate is placed by its
 * createdDate.
 */
@Composable
fun PastHuntsScreen(onOpen: (String) -> Unit) {
    val app = app()
    val trips by app.repository.trips.collectAsState(initial = emptyList())
    // The sort key uses the same completedDate-or-createdDate fallback as the date shown on each
    // card.
    val past = trips.filter { it.status == TripStatus.COMPLETED }.sortedByDescending { it.completedDate ?: it.createdDate }
    Column(Modifier.fillMaxSize().cockpitBackground().padding(16.dp).verticalScroll(rememberScrollState())) {
        ChalkboardTitle("Past Hunts", 32)
        Spacer(Modifier.height(12.dp))
        if (past.isEmpty()) Text("Finished hunts will land here.", color = Theme.chalkMuted)
        past.forEach { t ->
            Column(Modifier.fillMaxWidth().hudPanel().clickable { onOpen(t.id) }.padding(14.dp)) {
                Text(t.name, color = Theme.chalk, fontWeight = FontWeight.Bold)
                Text(TimeFormatting.shortDate(t.completedDate ?: t.createdDate), color = Theme.chalkMuted, fontSize = 13.sp)
                Text("${t.storesHit} stops · ${t.totalBuysFound} buys · ${t.totalTHFound} TH · ${t.totalSTHFound} STH · ${TimeFormatting.duration(t.actualDurationMinutes)}", color = Theme.chalkMuted, fontSize = 13.sp)
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/** Recap of a finished hunt with clone-to-Saved and delete. */
@Composable
fun PastHuntDetailScreen(tripId: String, onBack: () -> Unit, onCloned: () -> Unit) {
    val app = app()
    var trip by remember { mutableStateOf<TripEntity?>(null) }
    var stores by remember { mutableStateOf<List<StoreEntity>>(emptyList()) }
    var confirmDelete by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The stores are loaded only after the trip has been found, and they are resolved from the
    // whole trip rather than from its id list alone.
    LaunchedEffect(tripId) { trip = app.repository.trip(tripId); val t = trip ?: return@LaunchedEffect; stores = app.repository.resolveRouteStores(t) }
    // Nothing is drawn until the trip loads; a missing trip leaves the screen blank.
    val current = trip ?: return
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Hunt recap", onBack)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            Text(current.name, color = Theme.chalk, fontSize = 22.sp, fontWeight = FontWeight.Black)
            Text("${current.storesHit} stops · ${current.totalBuysFound} buys · ${current.totalTHFound} TH · ${current.totalSTHFound} STH", color = Theme.chalkMuted)
            stores.forEachIndexed { i, s -> Text("${i + 1}. ${s.name}", color = Theme.chalk, modifier = Modifier.padding(vertical = 4.dp)) }
            Spacer(Modifier.height(12.dp))
            PrimaryButton("Clone to Saved", onClick = { scope.launch { pastHuntClone(app, current, onCloned) } })
            Spacer(Modifier.height(8.dp))
            SecondaryButton("Delete Hunt", onClick = { confirmDelete = true })
        }
        // The dialog stays open until Cancel clears the flag; confirming launches the delete with
        // this composition's trip.
        if (confirmDelete) ConfirmDialog("Delete this hunt?", "Visit logs from this hunt will be rolled back from store totals.",
            "Delete", onConfirm = { scope.launch { deletePastHunt(app, current, onBack) } }, onCancel = { confirmDelete = false })
    }
}

// === Local helpers ==========================================================
internal suspend fun reorder(trip: TripEntity, stores: List<StoreEntity>, from: Int, to: Int,
                            apply: (TripEntity, List<StoreEntity>) -> Unit) {
    // The index `to` applies to the list after removal; for example, with [A,B,C], from 0 to 2
    // first gives [B,C] and then [B,C,A], and from 2 to 0 gives [C,A,B]. An index out of range
    // throws before anything is saved.
    val reordered = stores.toMutableList(); val moved = reordered.removeAt(from); reordered.add(to, moved)
    // Only the estimated minutes from the route estimate are kept on the trip, and they are worked
    // out from the trip's start point through the new order.
    val stats = app().routes.estimate(reordered, trip.startPoint)
    // Store ids are kept joined in visiting order, so the order of reordered here is the order that is
    // saved.
    val updated = trip.copy(orderedStoreIDs = reordered.map { it.id }.joinIds(), estimatedDurationMinutes = stats.minutes)
    // The upsert comes before apply, so screen state changes only after the save returns; if the
    // save throws, apply is never called and the screen keeps the old order.
    app().repository.upsertTrip(updated); apply(updated, reordered)
}

/**
 * Drops every store whose id matches, so duplicate ids all go at once; an id that is not found
 * still leads to a re-estimate and a save with the same order.
 */
internal suspend fun removeStop(trip: TripEntity, stores: List<StoreEntity>, id: String,
                               apply: (TripEntity, List<StoreEntity>) -> Unit) {
    val kept = stores.filter { it.id != id }
    // An empty kept list still reaches estimate and joinIds, so removing the last stop saves a
    // trip with no stops.
    val stats = app().routes.estimate(kept, trip.startPoint)
    val updated = trip.copy(orderedStoreIDs = kept.map { it.id }.joinIds(), estimatedDurationMinutes = stats.minutes)
    // As in reorder, apply runs only after the upsert returns; the trip passed in is left as it
    // was, because copy builds a new one.
    app().repository.upsertTrip(updated); apply(updated, kept)
}
