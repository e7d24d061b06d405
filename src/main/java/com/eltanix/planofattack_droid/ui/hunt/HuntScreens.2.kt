package com.eltanix.planofattack_droid.ui.hunt

import android.content.Intent
import android.net.Uri
import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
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
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.StoreRating
import com.eltanix.planofattack_droid.services.HoneyHoleNearbyDetector
import com.eltanix.planofattack_droid.ui.components.CaseLetterSlider
import com.eltanix.planofattack_droid.ui.components.CounterRow
import com.eltanix.planofattack_droid.ui.components.PrimaryButton
import com.eltanix.planofattack_droid.ui.components.SecondaryButton
import com.eltanix.planofattack_droid.ui.map.MapPin
import com.eltanix.planofattack_droid.ui.map.OsmMap
import com.eltanix.planofattack_droid.ui.map.pinColorAmber
import com.eltanix.planofattack_droid.ui.plan.ConfirmDialog
import com.eltanix.planofattack_droid.ui.plan.HudField
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import kotlinx.coroutines.launch

/*
 * The live hunt session: keeps the hunt's state, rebuilds the session totals, looks for
 * stores near the route, lays out the transition and in-store screens, and hosts the
 * end dialog and the pick sheets.
 */
@Composable
private fun ActiveHuntSession(initialTrip: TripEntity, initialStores: List<StoreEntity>, onTrip: (TripEntity) -> Unit, onStores: (List<StoreEntity>) -> Unit, onClose: () -> Unit) {
    val app = app(); val context = LocalContext.current; val scope = rememberCoroutineScope(); val allStores by app.repository.stores.collectAsState(initial = emptyList())
    // remember has no keys, so trip and stores are seeded from initialTrip and initialStores once.
    // Later changes to those parameters are not picked up while this session stays in composition.
    var trip by remember { mutableStateOf(initialTrip) }; var stores by remember { mutableStateOf(initialStores) }; var screen by remember { mutableStateOf(HuntScreen.TRANSITION) }
    var buys by remember { mutableIntStateOf(0) }; var th by remember { mutableIntStateOf(0) }; var sth by remember { mutableIntStateOf(0) }; var rating by remember { mutableStateOf(StoreRating.OKAY) }; var notes by remember { mutableStateOf("") }; var lastHint by remember { mutableStateOf<String?>(null) }
    var stopStartedAt by remember { mutableLongStateOf(System.currentTimeMillis()) }; var bonusMinutes by remember { mutableIntStateOf(0) }; var doneEarly by remember { mutableStateOf(false) }; var frozenElapsed by remember { mutableIntStateOf(0) }
    var sessionBuys by remember { mutableIntStateOf(0) }; var sessionTh by remember { mutableIntStateOf(0) }; var sessionSth by remember { mutableIntStateOf(0) }; var sessionHit by remember { mutableIntStateOf(0) }; var honey by remember { mutableStateOf<StoreEntity?>(null) }; var knownNearby by remember { mutableStateOf(emptyList<StoreEntity>()) }
    var showEnd by remember { mutableStateOf(false) }; var showPopup by remember { mutableStateOf(false) }; var showKnown by remember { mutableStateOf(false) }; var showPit by remember { mutableStateOf(false) }; var showMap by remember { mutableStateOf(false) }
    // Elapsed time is in whole minutes, truncated, plus any bonus. For example, 7.5 minutes on the
    // clock with two "+5 min" taps gives 7 + 10 = 17. While doneEarly is set, the frozen value is
    // returned instead and the clock is ignored.
    fun elapsedMinutes(): Int = if (doneEarly) frozenElapsed else ((System.currentTimeMillis() - stopStartedAt) / 60_000L).toInt() + bonusMinutes
    val userLoc by app.location.coordinate.collectAsState()
    // Only the first recognition result is used. It is appended to existing notes with a space, or
    // replaces them when they are blank.
    val speech = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let { spoken -> notes = if (notes.isBlank()) spoken else "$notes $spoken" } }
    // Rebuild the session totals from the visits already logged for this trip.
    LaunchedEffect(trip.id) { val visits = app.repository.visitsForTrip(trip.id); sessionBuys = visits.sumOf { it.buysAdded }; sessionTh = visits.sumOf { it.thAdded }; sessionSth = visits.sumOf { it.sthAdded }; sessionHit = visits.size; app.location.refreshLocation() }
    // lastStop compares with lastIndex, so with three stores it turns true at index 2. When stores
    // is empty, current is null and the Finish Hunt branch takes over before lastStop is read.
    val current = stores.getOrNull(trip.currentStopIndex); val lastStop = trip.currentStopIndex >= stores.lastIndex
    // While heading to a stop, look for stores near the user, leaving out the stops already passed and the current one.
    LaunchedEffect(trip.currentStopIndex, userLoc, screen) { if (screen == HuntScreen.TRANSITION && current != null) { val user = userLoc ?: return@LaunchedEffect; val excluding = stores.take(trip.currentStopIndex).map { it.id }.toSet() + current.id; honey = HoneyHoleNearbyDetector.bestCandidate(allStores, user, current, excluding); knownNearby = HoneyHoleNearbyDetector.nearbyKnown(allStores, user, excluding) } }
    // The summary replaces the whole session layout, so nothing below is composed once it shows.
    if (screen == HuntScreen.SUMMARY) { HuntSummary(trip, sessionHit, sessionBuys, sessionTh, sessionSth, onClose); return }
    Column(modifier = Modifier.fillMaxSize().cockpitBackground(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Pause saves the elapsed minutes into the trip before hydrate and close, so they are
        // stored while the hunt is paused.
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) { Icon(Icons.Default.KeyboardArrowDown, "Minimize", modifier = Modifier.clickable { onClose() }, tint = Theme.teal); Text(trip.name, color = Theme.chalk, fontWeight = FontWeight.Bold); Text("Pause", color = Theme.amber, modifier = Modifier.clickable { scope.launch { onTrip(trip.copy(isPaused = true, pausedElapsedMinutes = elapsedMinutes())); app.hydrate(); onClose() } }) }
        // A null current means the index is past the end or the list is empty. Finishing here
        // calls finishTrip without rollback, so logged visits are kept.
        if (current == null) { Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { PrimaryButton("Finish Hunt") { scope.launch { app.visitOrchestrator.finishTrip(trip.id); app.hydrate(); screen = HuntScreen.SUMMARY } } }; return }
        if (screen == HuntScreen.TRANSITION) { Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text("NEXT STOP", color = Theme.teal, fontSize = 12.sp, fontWeight = FontWeight.Bold); Text(current.name, color = Theme.chalk, fontSize = 28.sp, fontWeight = FontWeight.Black); Text("Stop ${trip.currentStopIndex + 1} of ${stores.size}", color = Theme.chalkMuted)
            // Progress counts the stops before the current one, so index 2 of 5 stops shows 0.4.
            // coerceAtLeast(1) keeps the divisor from being zero.
            LinearProgressIndicator(progress = { trip.currentStopIndex.toFloat() / stores.size.coerceAtLeast(1) }, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), color = Theme.teal, trackColor = Theme.gunmetal)
            Text(current.address, color = Theme.chalkMuted); current.lastReportedCaseLetter?.let { Text("Last case: $it", color = Theme.amber) }; Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Text("Pit Stop", color = Theme.teal, modifier = Modifier.clickable { showPit = true }); Text("Progress", color = Theme.teal, modifier = Modifier.clickable { showMap = true }) }
            Spacer(Modifier.height(12.dp)); PrimaryButton("Navigate") { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(current.address)))) }; Spacer(Modifier.height(8.dp)); SecondaryButton("Pop Up Store") { showPopup = true }
            if (knownNearby.isNotEmpty()) { Spacer(Modifier.height(8.dp)); SecondaryButton("Known Nearby (${knownNearby.size})") { showKnown = true } }
            // The candidate is inserted at the current index without moving the index, so it
            // becomes the next stop. For example, [A, B, C] at index 1 with candidate H gives [A,
            // H, B, C], and H is now current. honey is cleared so the same offer is not shown
            // twice.
            honey?.let { h -> Spacer(Modifier.height(8.dp)); Text("Gold Mine along the way: ${h.name}", color = Theme.amber, modifier = Modifier.clickable { scope.launch { stores = stores.take(trip.currentStopIndex) + h + stores.drop(trip.currentStopIndex); onStores(stores); onTrip(trip); honey = null; app.hydrate() } }) }
            // Arriving resets every per-stop value and restarts the stop clock. The previous notes
            // for this store load asynchronously into lastHint.
            Spacer(Modifier.height(16.dp)); PrimaryButton("Arrived") { buys = 0; th = 0; sth = 0; rating = StoreRating.OKAY; notes = ""; bonusMinutes = 0; doneEarly = false; stopStartedAt = System.currentTimeMillis(); screen = HuntScreen.ACTIVE; scope.launch { lastHint = app.repository.lastNotesForStore(current.id) } }
            // Passing logs no visit. On the last stop the trip is only marked not live before the
            // summary is shown.
            Spacer(Modifier.height(8.dp)); SecondaryButton(if (lastStop) "Pass & Finish" else "Next / Pass") { scope.launch { if (lastStop) { onTrip(trip.copy(isLive = false)); app.hydrate(); screen = HuntScreen.SUMMARY } else { trip = trip.copy(currentStopIndex = trip.currentStopIndex + 1); onTrip(trip); app.hydrate(); screen = HuntScreen.TRANSITION } } }
            // Stepping back clears the per-stop inputs and the last-notes hint, so nothing typed
            // for one stop carries over to the previous one.
            if (trip.currentStopIndex > 0) { Spacer(Modifier.height(8.dp)); SecondaryButton("Step Back") { scope.launch { trip = trip.copy(currentStopIndex = trip.currentStopIndex - 1); onTrip(trip); onStores(stores); buys = 0; th = 0; sth = 0; rating = StoreRating.OKAY; notes = ""; bonusMinutes = 0; doneEarly = false; stopStartedAt = System.currentTimeMillis(); lastHint = null; screen = HuntScreen.TRANSITION; app.hydrate() } } }
            Spacer(Modifier.height(16.dp)); Text("End hunt", color = Theme.alertRed, modifier = Modifier.clickable { showEnd = true }) } } else { Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(current.name, color = Theme.chalk, fontSize = 22.sp, fontWeight = FontWeight.Black); Text(current.address, color = Theme.chalkMuted); Text("Stop ${trip.currentStopIndex + 1} of ${stores.size}", color = Theme.teal)
            OsmMap(Modifier.fillMaxWidth().height(150.dp).clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(current.address)))) }.padding(vertical = 8.dp), current.point, 15.0, listOf(MapPin(current.id, current.point, current.name, pinColorAmber(), true)), interactive = false)
            // Each decrement stops at zero, so no counter goes negative.
            CounterRow("BUYS", current.buysCount, buys, Theme.teal, { if (buys > 0) buys-- }, { buys++ }); Spacer(Modifier.height(8.dp)); CounterRow("TH", current.treasureHuntCount, th, Theme.amber, { if (th > 0) th-- }, { th++ }); Spacer(Modifier.height(8.dp)); CounterRow("STH", current.superTreasureHuntCount, sth, Theme.ember, { if (sth > 0) sth-- }, { sth++ }); Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { StoreRating.entries.forEach { value -> RatingButton(value, rating == value, Modifier.weight(1f)) { rating = value } } }
            lastHint?.let { Text("LAST TIME: $it", color = Theme.chalkMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp)) }
            Row(verticalAlignment = Alignment.CenterVertically) { HudField(notes, { notes = it }, "Notes", modifier = Modifier.weight(1f), singleLine = false); Icon(Icons.Default.Mic, "Voice", modifier = Modifier.padding(8.dp).clickable { speech.launch(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)) }, tint = Theme.teal) }
            // Done Early captures elapsedMinutes() before setting the flag, because the function
            // returns the frozen value once doneEarly is true. Resume restarts the clock from the
            // current time.
            Spacer(Modifier.height(8.dp)); Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) { Text("${elapsedMinutes()} min", color = Theme.chalk, fontWeight = FontWeight.Bold); Text("+5 min", color = Theme.teal, modifier = Modifier.clickable { bonusMinutes += 5 }); Text(if (doneEarly) "Resume" else "Done Early", color = Theme.amber, modifier = Modifier.clickable { if (doneEarly) { doneEarly = false; stopStartedAt = System.currentTimeMillis() } else { frozenElapsed = elapsedMinutes(); doneEarly = true } }) }
            // A new case letter replaces the current store in the local list, passes the list to
            // the parent, and persists the store. The slider starts at "A" when no letter has been
            // reported.
            Spacer(Modifier.height(8.dp)); CaseLetterSlider(current.lastReportedCaseLetter ?: "A") { letter -> val updated = current.copy(lastReportedCaseLetter = letter); stores = stores.map { if (it.id == current.id) updated else it }; onStores(stores); scope.launch { app.repository.upsertStore(updated) } }
            // The session totals are bumped locally after logVisit, because the rebuild effect is
            // keyed on trip.id and does not re-run when only the stop index changes. On the last
            // stop the trip is marked not live and the summary is shown. Otherwise the index
            // advances and the transition screen returns.
            Spacer(Modifier.height(12.dp)); PrimaryButton(if (lastStop) "Finish Hunt" else "Next Stop") { scope.launch { app.visitOrchestrator.logVisit(trip.id, current, buys, th, sth, rating, notes, elapsedMinutes()); sessionBuys += buys; sessionTh += th; sessionSth += sth; sessionHit++; if (lastStop) { onTrip(trip.copy(isLive = false)); screen = HuntScreen.SUMMARY } else { trip = trip.copy(currentStopIndex = trip.currentStopIndex + 1); onTrip(trip); screen = HuntScreen.TRANSITION }; onStores(stores); app.hydrate() } }
            Spacer(Modifier.height(8.dp)); Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Text("Navigate", color = Theme.teal, modifier = Modifier.clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(current.address)))) }); Text("Skip", color = Theme.chalkMuted, modifier = Modifier.clickable { scope.launch { if (lastStop) { onTrip(trip.copy(isLive = false)); app.hydrate(); screen = HuntScreen.SUMMARY } else { trip = trip.copy(currentStopIndex = trip.currentStopIndex + 1); onTrip(trip); app.hydrate(); screen = HuntScreen.TRANSITION } } })
                if (trip.currentStopIndex > 0) { Text("Step Back", color = Theme.chalkMuted, modifier = Modifier.clickable { scope.launch { trip = trip.copy(currentStopIndex = trip.currentStopIndex - 1); onTrip(trip); onStores(stores); buys = 0; th = 0; sth = 0; rating = StoreRating.OKAY; notes = ""; bonusMinutes = 0; doneEarly = false; stopStartedAt = System.currentTimeMillis(); lastHint = null; screen = HuntScreen.TRANSITION; app.hydrate() } }) } } } }
    }
    // rollback = true undoes this session's logged visits along with ending the hunt.
    if (showEnd) { ConfirmDialog("End this hunt?", "This deletes the live hunt and rolls back this session's logs.", "End Hunt", { scope.launch { app.visitOrchestrator.finishTrip(trip.id, rollback = true); app.hydrate(); onClose() } }) { showEnd = false } }
    // Only the first 30 stores from allStores are offered. The sheet is centred on the user, or on
    // the trip's start point when no location is known. The pick is inserted as the next stop, as
    // with the Gold Mine offer.
    if (showPopup) { SimplePickSheet("Pop Up Store", allStores.take(30), userLoc ?: trip.startPoint, { store -> scope.launch { stores = stores.take(trip.currentStopIndex) + store + stores.drop(trip.currentStopIndex); onStores(stores); onTrip(trip); app.hydrate() }; showPopup = false }, { showPopup = false }) }
    if (showKnown) { SimplePickSheet("Known Nearby", knownNearby, userLoc ?: trip.startPoint, { store -> scope.launch { stores = stores.take(trip.currentStopIndex) + store + stores.drop(trip.currentStopIndex); onStores(stores); onTrip(trip); app.hydrate() }; showKnown = false }, { showKnown = false }) }
    if (showPit) { PitStopSheet(userLoc ?: trip.startPoint, { store -> scope.launch { stores = stores.take(trip.currentStopIndex) + store + stores.drop(trip.currentStopIndex); onStores(stores); onTrip(trip); app.hydrate() }; showPit = false }, { showPit = false }) }
    // Jumping sets the index to the picked store's position. A store not found in the list leaves
    // the trip unchanged.
    if (showMap) { ProgressMapSheet(trip, stores, { store -> val index = stores.indexOfFirst { it.id == store.id }; if (index >= 0) { trip = trip.copy(currentStopIndex = index); onTrip(trip); scope.launch { app.hydrate() } }; showMap = false }, { showMap = false }) }
}
