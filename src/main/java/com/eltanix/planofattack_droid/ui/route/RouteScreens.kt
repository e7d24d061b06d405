/*
 * Builds the route-options screen, the stop-reorder screen, and the helpers that turn an option
 * into a trip or re-estimate it after an edit. The options screen loads the payload's stores and
 * asks the route generator for options sized to the chosen hour step. It lists each option with a
 * map and per-stop controls. Its state sits in a top-level holder matched by payload identity, so
 * it survives a visit to the reorder screen. The reorder screen edits a copy of one option's store
 * ids and returns them through onDone. An edit found in pendingReorder is merged back through
 * replaceOption, and startFromOption or saveFromOption create an in-progress or saved trip from an
 * option's ordered stores.
 */
package com.eltanix.planofattack_droid.ui.route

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltanix.planofattack_droid.NavHolders
import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.RouteOption
import com.eltanix.planofattack_droid.model.RoutePlanningPayload
import com.eltanix.planofattack_droid.model.SearchRadius
import com.eltanix.planofattack_droid.model.TimeFormatting
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.services.RouteGenerator
import com.eltanix.planofattack_droid.ui.components.PrimaryButton
import com.eltanix.planofattack_droid.ui.components.ScoreBadge
import com.eltanix.planofattack_droid.ui.components.HourStepper
import com.eltanix.planofattack_droid.ui.components.SecondaryButton
import com.eltanix.planofattack_droid.ui.map.MapPin
import com.eltanix.planofattack_droid.ui.map.OsmMap
import com.eltanix.planofattack_droid.ui.map.pinColorAmber
import com.eltanix.planofattack_droid.ui.map.pinColorTeal
import com.eltanix.planofattack_droid.ui.map.pinColorWhite
import com.eltanix.planofattack_droid.ui.plan.ConfirmDialog
import com.eltanix.planofattack_droid.ui.plan.ScreenHeader
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel

import kotlinx.coroutines.launch
import java.util.UUID

// Option edited on the reorder screen, applied when the options screen comes back.
var pendingReorder: RouteOption? = null

/**
 * The options screen leaves composition while the reorder screen is open, so its hour step, options
 * and stores are kept here for the payload they belong to; coming back finds the same options to
 * apply the edit to. builtFor is the hour step the options were last built for.
 */
private class RouteOptionsState(val payload: RoutePlanningPayload) {
    /**
     * Starts at the hour step nearest the payload's available minutes; the stepper changes it from
     * then on.
     */
    val hours = mutableStateOf(SearchRadius.nearestHourStep(payload.availableMinutes))
    /**
     * Held as Compose state so the row-level actions that receive this holder can replace the list
     * and recompose the screen.
     */
    val options = mutableStateOf<List<RouteOption>>(emptyList())
    val stores = mutableStateOf<List<StoreEntity>>(emptyList())
    /**
     * Null until the first build, so the first visit always generates options. After that, a match
     * with hours means the current options already fit the step.
     */
    var builtFor: Double? = null
}

/**
 * Only one holder is kept at a time; opening the screen for a different payload object replaces
 * it.
 */
private var shownRouteOptions: RouteOptionsState? = null

@Composable
fun RouteOptionsScreen(
    onBack: () -> Unit,
    onStartHunt: (String) -> Unit,
    onReorder: (RouteOption) -> Unit,
) {
    // With no payload set, nothing is drawn.
    val payload = NavHolders.routePayload ?: return
    val app = app()
    // Reuse is by reference (===). Coming back from the reorder screen with the same payload
    // object finds the built options, while a newly built payload with equal contents starts
    // fresh.
    val state = remember { shownRouteOptions?.takeIf { it.payload === payload } ?: RouteOptionsState(payload).also { shownRouteOptions = it } }
    val hoursState = state.hours
    var hours by hoursState
    val optionsState = state.options
    var options by optionsState
    val storesState = state.stores
    var stores by storesState
    // Only shows the spinner when options are missing for the current step, so returning from
    // reorder renders the existing list at once.
    var loading by remember { mutableStateOf(state.builtFor != hours) }
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val huntingState = remember { mutableStateOf(false) }
    val hunting by huntingState
    val alertState = remember { mutableStateOf(false) }
    var alert by alertState
    val scope = rememberCoroutineScope()

    // Keyed on hours, so each stepper change cancels any running build and starts a new one. For
    // example, 2.5 hours is passed on as 150 minutes.
    LaunchedEffect(hours) {
        // Coming back from the reorder screen keeps the options already built for this step.
        if (state.builtFor == hours) return@LaunchedEffect
        loading = true; error = null
        // Stores are reloaded on every step change and kept, because row ordering, maps and
        // re-estimates all draw on this list.
        stores = app.repository.storesInOrder(payload.storeIDs.map { it.toString() })
        val built = app.routes.generateOptions(stores, payload.start, (hours * 60.0).toInt())
        options = built
        // Set only after options are stored; if the effect is cancelled mid-build, the step stays
        // unmarked and is rebuilt next time.
        state.builtFor = hours
        // An empty result keeps the error shown above the lucky button. Non-empty results leave it
        // null from the reset above.
        if (built.isEmpty()) error = "Nothing fits that time budget."
        loading = false
    }

    // pendingReorder is a plain top-level var, not Compose state. The effect reruns only when this
    // screen enters composition, or recomposes and finds a different value.
    LaunchedEffect(pendingReorder) {
        val updated = pendingReorder
        if (updated != null) {
            val orig = options.firstOrNull { it.id == updated.id }
            // The edit is matched by option id and skipped when the order is unchanged, so no
            // needless re-estimate runs.
            if (orig != null && orig.storeIDs != updated.storeIDs) {
                options = replaceOption(options, orig, updated.storeIDs, stores, payload.start, app.routes)
            }
        }
    }

    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Route options", onBack)
        HourStepper(hours, { hours = it }, "AVAILABLE TIME")
        Text("± changes routes", Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = Theme.chalkMuted, fontSize = 12.sp)
        // Takes the height left under the header and stepper, so the list scrolls and the hunting
        // overlay covers only this area.
        Box(Modifier.weight(1f)) {
            if (loading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Theme.teal) }
            } else {
                Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    error?.let { Text(it, color = Theme.mutedRed) }
                    // Keeps only stores whose id appears in the option, sorted by position in
                    // storeIDs. Ids with no loaded store are left out, so the row index i can
                    // differ from the index in storeIDs.
                    options.forEach { option ->
                        val ordered = stores.filter { s -> option.storeIDs.any { it.toString() == s.id } }
                            .sortedBy { s -> option.storeIDs.indexOfFirst { it.toString() == s.id } }
                        Column(Modifier.hudPanel().padding(14.dp)) {
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Text(option.title, color = Theme.chalk, fontSize = 20.sp, fontWeight = FontWeight.Black)
                                if (option.showScore) ScoreBadge(option.score)
                            }
                            Text("${option.generalDirection} · ${option.storeIDs.size} stops · ${TimeFormatting.duration(option.totalMinutes)} · ${TimeFormatting.miles(option.totalMiles)}", color = Theme.chalkMuted, fontSize = 13.sp)
                            Text("Ends ~ ${TimeFormatting.endTime(option.totalMinutes)}", color = Theme.chalkMuted, fontSize = 13.sp)
                            Spacer(Modifier.height(8.dp))
                            // The start pin uses id "s" and the stops are numbered from 1 in route
                            // order.
                            OsmMap(
                                modifier = Modifier.fillMaxWidth().height(140.dp),
                                center = payload.start,
                                pins = listOf(MapPin("s", payload.start, "Start", pinColorWhite())) +
                                    ordered.mapIndexed { i, s -> MapPin(s.id, s.point, (i + 1).toString(), pinColorTeal()) },
                            )
                            // Opens the reorder screen for this option. The result comes back
                            // later through pendingReorder.
                            Text("Tap map to reorder", color = Theme.teal, fontSize = 12.sp, modifier = Modifier.clickable { onReorder(option) })
                            ordered.forEachIndexed { i, s ->
                                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("${i + 1}. ${s.name}", color = Theme.chalk, fontSize = 14.sp, modifier = Modifier.weight(1f))
                                    // Disabled on the first row and, below, on the last row, so a
                                    // move never goes past either end.
                                    Text("↑", color = Theme.teal, modifier = Modifier.padding(horizontal = 8.dp).clickable(enabled = i > 0) {
                                        scope.launch { moveStopUp(option, i, payload, app, optionsState, storesState) }
                                    })
                                    Text("↓", color = Theme.teal, modifier = Modifier.clickable(enabled = i < ordered.lastIndex) {
                                        scope.launch { moveStopDown(option, i, payload, app, optionsState, storesState) }
                                    })
                                    // Removing a stop re-estimates this option, or drops it
                                    // entirely when it was the only stop (see removeStop).
                                    Text("✕", color = Theme.mutedRed, modifier = Modifier.padding(start = 8.dp).clickable {
                                        scope.launch { removeStopFromOption(option, s, payload, app, optionsState, storesState) }
                                    })
                                }
                            }
                            Spacer(Modifier.height(8.dp))
                            // The state holders themselves are passed rather than their values, so
                            // the launched work reads and writes the current state.
                            PrimaryButton("Start Hunt") { scope.launch { startHuntFromOption(option, payload, onStartHunt, huntingState, storesState) } }
                            Spacer(Modifier.height(8.dp))
                            SecondaryButton("Save for Later") { scope.launch { saveFromOptionWithAlert(option, payload, storesState, alertState) } }
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    // Bypasses the generated options. It draws random stops from the searched
                    // stores for the current hour budget and starts them as a hunt.
                    SecondaryButton("I'm Feeling Lucky") {
                        // hoursState is passed as a holder, so the hour step in effect when the
                        // work runs is used, not one captured earlier.
                        scope.launch { routeOptionsLuckyStart(app, payload, onStartHunt, huntingState, storesState, hoursState, errorState) }
                    }
                    Text("Skips the plan. Random stops, time budget only. Stinkers welcome.", color = Theme.chalkMuted, fontSize = 12.sp)
                }
            }
            // Drawn after the list inside the same Box, so it sits on top and dims the options
            // while a hunt starts.
            if (hunting) Box(Modifier.fillMaxSize().background(Theme.charcoal.copy(alpha = 0.7f)), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) { CircularProgressIndicator(color = Theme.teal); Text("Starting hunt…", color = Theme.chalk, modifier = Modifier.padding(top = 8.dp)) }
            }
        }
        // The first action closes the dialog and also navigates back; the second only closes it.
        if (alert) ConfirmDialog("Hunt saved", "Find it under Saved Hunts.", "OK", { alert = false; onBack() }, { alert = false })
    }
}

/**
 * Edits a local copy of one option's store order in two taps: pick a stop, then tap the stop it
 * should go before. Done hands the new id list to onDone, and Cancel leaves through the header
 * without returning anything.
 */
@Composable
fun RouteReorderScreen(option: RouteOption, onDone: (List<UUID>) -> Unit, onCancel: () -> Unit) {
    val payload = NavHolders.routePayload ?: return
    val app = app()
    // Seeded from option.storeIDs once; a later option passed in does not reset it while the
    // screen stays composed.
    var ids by remember { mutableStateOf(option.storeIDs) }
    var stores by remember { mutableStateOf<List<StoreEntity>>(emptyList()) }
    var picked by remember { mutableStateOf<UUID?>(null) }

    // Reloads stores whenever ids changes, so the pins and rows follow the store list as returned
    // by storesInOrder for the new order.
    LaunchedEffect(ids) { stores = app.repository.storesInOrder(ids.map { it.toString() }) }

    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Reorder stops", onCancel)
        // Snapshot of the selection for this composition, used for pin colours and the hint text.
        val p = picked
        OsmMap(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            center = payload.start,
            pins = listOf(MapPin("s", payload.start, "Start", pinColorWhite())) +
                stores.mapIndexed { i, s -> val id = UUID.fromString(s.id); MapPin(s.id, s.point, (i + 1).toString(), if (p == id) pinColorAmber() else pinColorTeal(), p == id) },
            onPinTap = { pin ->
                if (pin.id != "s") {
                    // Store pin ids are UUID strings; the start pin's "s" was excluded above, so
                    // the parse stays within store pins.
                    val id = UUID.fromString(pin.id)
                    val sel = picked
                    // First tap selects. The second tap moves the selection in front of the tapped
                    // stop and clears it, even when move returns null. Tapping the same stop twice
                    // leaves the order as it was.
                    if (sel == null) picked = id
                    else { move(ids, sel, id)?.let { ids = it }; picked = null }
                }
            },
        )
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            Text(if (p == null) "Tap a pin or row, then tap another to insert before it." else "Tap a destination to drop.", color = Theme.chalkMuted, fontSize = 13.sp)
            stores.forEachIndexed { i, s ->
                val uuid = UUID.fromString(s.id)
                Text("${i + 1}. ${s.name}", color = if (p?.toString() == s.id) Theme.amber else Theme.chalk,
                    modifier = Modifier.fillMaxWidth().clickable {
                        // Rows follow the same two-tap rule as the map pins.
                        val sel = picked
                        if (sel == null) picked = uuid
                        else { move(ids, sel, uuid)?.let { ids = it }; picked = null }
                    }.padding(vertical = 8.dp))
            }
            // Returns ids as currently edited, including when a stop is still picked.
            PrimaryButton("Done") { onDone(ids) }
        }
    }
}

// Moves origin in front of destination; null when either id is missing.
private fun move(ids: List<UUID>, origin: UUID, destination: UUID): List<UUID>? {
    // indexOf finds the first match, so a repeated id is treated at its first position. Example:
    // [A,B,C,D] moving A before C takes A from 0 and C from 2. After removal the list is [B,C,D],
    // and A goes in at 1, giving [B,A,C,D].
    val newIds = ids.toMutableList()
    val from = newIds.indexOf(origin); val to = newIds.indexOf(destination)
    if (from < 0 || to < 0) return null
    // Removing origin shifts a later destination up by one.
    newIds.removeAt(from); newIds.add(if (to > from) to - 1 else to, origin)
    return newIds
}

/**
 * Closes any other in-progress trip before creating this one as IN_PROGRESS, stamped with the
 * current time. The trip's stops follow the option's storeIDs order, and stores not in the option
 * are ignored.
 */
internal suspend fun startFromOption(option: RouteOption, stores: List<StoreEntity>, start: GeoPoint): TripEntity {
    val app = app()
    val ordered = stores.filter { s -> option.storeIDs.any { it.toString() == s.id } }
        .sortedBy { s -> option.storeIDs.indexOfFirst { it.toString() == s.id } }
    app.repository.closeOtherInProgress()
    // Resets the minimized flag and clears the draft so the new hunt starts from a clean state.
    app.prefs.huntMinimized = false
    app.prefs.clearDraft()
    return app.repository.createTrip(huntName(ordered), ordered, start, TripStatus.IN_PROGRESS, option.totalMinutes, option.totalMinutes, System.currentTimeMillis())
}

/**
 * Like startFromOption, but creates a SAVED trip without closing other in-progress trips and
 * without a start timestamp.
 */
internal suspend fun saveFromOption(option: RouteOption, stores: List<StoreEntity>, start: GeoPoint): TripEntity {
    val app = app()
    val ordered = stores.filter { s -> option.storeIDs.any { it.toString() == s.id } }
        .sortedBy { s -> option.storeIDs.indexOfFirst { it.toString() == s.id } }
    app.prefs.clearDraft()
    return app.repository.createTrip(huntName(ordered), ordered, start, TripStatus.SAVED, option.totalMinutes, option.totalMinutes)
}

/**
 * An empty list gives "Hunt" and one store gives its own name. Three stores starting with "Ace"
 * give "Ace + 2".
 */
private fun huntName(stores: List<StoreEntity>): String = (stores.firstOrNull()?.name ?: "Hunt").let { if (stores.size <= 1) it else "$it + ${stores.size - 1}" }

/**
 * from and to are indices into option.storeIDs, and to is the index in the list after removal.
 * Example: [A,B,C] with from 0 and to 1 gives [B,A,C]. An index outside the list throws.
 */
internal suspend fun moveStop(options: List<RouteOption>, option: RouteOption, from: Int, to: Int, stores: List<StoreEntity>, start: GeoPoint, routes: RouteGenerator): List<RouteOption> {
    val ids = option.storeIDs.toMutableList()
    val id = ids.removeAt(from); ids.add(to, id)
    return replaceOption(options, option, ids, stores, start, routes)
}

/**
 * Removing the last remaining stop drops the whole option instead of re-estimating an empty route.
 * An id not in the option leaves the ids unchanged, but the option is still re-estimated.
 */
internal suspend fun removeStop(options: List<RouteOption>, option: RouteOption, storeId: String, stores: List<StoreEntity>, start: GeoPoint, routes: RouteGenerator): List<RouteOption> {
    val ids = option.storeIDs.filter { it.toString() != storeId }
    if (ids.isEmpty()) return options.filter { it.id != option.id }
    return replaceOption(options, option, ids, stores, start, routes)
}

/**
 * Re-estimates time, miles and score from the loaded stores in the new order. The updated copy
 * takes the old option's place by id, so list order and every other option stay as they were.
 */
private suspend fun replaceOption(options: List<RouteOption>, option: RouteOption, ids: List<UUID>, stores: List<StoreEntity>, start: GeoPoint, routes: RouteGenerator): List<RouteOption> {
    val ordered = stores.filter { s -> ids.any { it.toString() == s.id } }.sortedBy { s -> ids.indexOfFirst { it.toString() == s.id } }
    val e = routes.estimate(ordered, start)
    // The new ids are stored as given, even where a store was not loaded; the estimate covers only
    // the stores that were found.
    val updated = option.copy(storeIDs = ids, totalMinutes = e.minutes, totalMiles = e.miles, score = e.score, showScore = e.showScore)
    return options.map { if (it.id == option.id) updated else it }
}
