/*
 * Runs a store-hunting trip on screen. ActiveHuntScreen loads a trip and its stores from the
 * repository, and ActiveHuntSession then switches between a view for heading to the next stop, a
 * logging form for the store the user is in, and a summary once the hunt ends. The session keeps
 * its values in remembered Compose state holders and passes the holders themselves, not their
 * values, to top-level handler functions, so work launched in a coroutine writes into the same
 * state the layout reads. Trip and store-list changes go through persistTrip and persistStores,
 * which update the local holder and push the new value up through onTrip and onStores; persistTrip
 * also saves the trip through the repository. Overlay sheets for pop-up stores, known nearby
 * stores, pit stops and route progress hand a picked store back to handlers launched in the
 * session's coroutine scope.
 */
package com.eltanix.planofattack_droid.ui.hunt

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.R
import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreCategory
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.data.Zone
import com.eltanix.planofattack_droid.data.joinIds
import com.eltanix.planofattack_droid.model.GeoPoint
import com.eltanix.planofattack_droid.model.SearchRadius
import com.eltanix.planofattack_droid.model.SearchResultStore
import com.eltanix.planofattack_droid.model.StoreRating
import com.eltanix.planofattack_droid.model.TimeFormatting
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.services.HoneyHoleNearbyDetector
import com.eltanix.planofattack_droid.services.MapsNavigator
import com.eltanix.planofattack_droid.ui.components.CaseLetterSlider
import com.eltanix.planofattack_droid.ui.components.CounterRow
import com.eltanix.planofattack_droid.ui.components.OptionChip
import com.eltanix.planofattack_droid.ui.components.PrimaryButton
import com.eltanix.planofattack_droid.ui.components.SecondaryButton
import com.eltanix.planofattack_droid.ui.map.MapPin
import com.eltanix.planofattack_droid.ui.map.OsmMap
import com.eltanix.planofattack_droid.ui.map.pinColorAmber
import com.eltanix.planofattack_droid.ui.map.pinColorMuted
import com.eltanix.planofattack_droid.ui.map.pinColorTeal
import com.eltanix.planofattack_droid.ui.map.pinColorWhite
import com.eltanix.planofattack_droid.ui.plan.ConfirmDialog
import com.eltanix.planofattack_droid.ui.plan.HudField
import com.eltanix.planofattack_droid.ui.plan.ScreenHeader
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Loads a trip and its stores, shows a spinner until the data is ready,
// then shows the hunt session.
@Composable
fun ActiveHuntScreen(tripId: String, onClose: () -> Unit) {
    val app = app()
    var trip by remember { mutableStateOf<TripEntity?>(null) }
    var stores by remember { mutableStateOf<List<StoreEntity>>(emptyList()) }
    // ready becomes true after the load attempt whether or not a trip was found, which is why the
    // spinner check below tests trip for null as well.
    var ready by remember { mutableStateOf(false) }

    // Keyed on tripId, so the load runs once for a given trip and runs again only if the id passed
    // in changes.
    LaunchedEffect(tripId) {
        // Short delay before loading the trip.
        delay(120)
        // The repository read suspends inside the effect; a null result means no trip with this id
        // was found.
        val t = app.repository.trip(tripId)
        if (t != null) {
            // A paused trip is resumed and saved before the session starts.
            val run = if (t.status == TripStatus.PAUSED)
                // also hands back the copy it saved, so run and the stored row carry the same
                // IN_PROGRESS status; any status other than PAUSED keeps t unchanged and nothing
                // is written.
                t.copy(statusRaw = TripStatus.IN_PROGRESS.raw).also { app.repository.upsertTrip(it) }
            else t
            trip = run
            // The session's stop index counts into this list, so its order has to match the order
            // of the trip's stored ids.
            stores = app.repository.storesInOrder(run.storeIdList)
        } else onClose() // A trip that is no longer held closes the screen instead of spinning.
        // Set after both branches, so a missing trip also ends the wait; trip then stays null and
        // the spinner keeps showing while onClose takes effect.
        ready = true
    }

    if (!ready || trip == null) {
        Box(Modifier.fillMaxSize().cockpitBackground(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = Theme.teal)
        }
        // The early return means none of the session's remembered state is created until a trip
        // exists.
        return
    }

    // The session copies initialTrip and initialStores into its own state only once; onTrip and
    // onStores keep this screen's copies in step, so a later recomposition here passes current
    // values. The !! is covered by the null check above.
    ActiveHuntSession(
        initialTrip = trip!!,
        initialStores = stores,
        onTrip = { trip = it },
        onStores = { stores = it },
        onClose = onClose,
    )
}

/*
 * The live hunt session: keeps the hunt's state, rebuilds the session totals, looks for
 * stores near the route, lays out the transition and in-store screens, and hosts the
 * end dialog and the pick sheets.
 */
@Composable
private fun ActiveHuntSession(initialTrip: TripEntity, initialStores: List<StoreEntity>, onTrip: (TripEntity) -> Unit, onStores: (List<StoreEntity>) -> Unit, onClose: () -> Unit) {
    // allStores starts as an empty list until the repository flow emits, so the nearby search and
    // the pop-up list see no stores until then.
    val app = app(); val context = LocalContext.current; val scope = rememberCoroutineScope(); val allStores by app.repository.stores.collectAsState(initial = emptyList())
    // Each value is held in a named state object and also read through a delegate: the delegates
    // drive the layout, and the state objects are handed to the handlers below so they can write
    // back. screen starts at TRANSITION, the view for heading to a stop.
    val tripState = remember { mutableStateOf(initialTrip) }; var trip by tripState; val storesState = remember { mutableStateOf(initialStores) }; var stores by storesState; val screenState = remember { mutableStateOf(HuntScreen.TRANSITION) }; var screen by screenState
    // The per-stop form: counters, rating and notes are set back to their starting values by
    // resetLogForm on arrival. rating starts at OKAY, and lastHint stays null until an earlier
    // note for the store is found.
    val buysState = remember { mutableIntStateOf(0) }; var buys by buysState; val thState = remember { mutableIntStateOf(0) }; var th by thState; val sthState = remember { mutableIntStateOf(0) }; var sth by sthState; val ratingState = remember { mutableStateOf(StoreRating.OKAY) }; var rating by ratingState; val notesState = remember { mutableStateOf("") }; var notes by notesState; val lastHintState = remember { mutableStateOf<String?>(null) }; var lastHint by lastHintState
    // Stop timing: stopStartedAt is a wall-clock millisecond stamp, bonusMinutes grows by 5 with
    // each tap of +5 min, and frozenElapsed holds the minutes captured when the stop is marked
    // done early.
    val stopStartedAtState = remember { mutableLongStateOf(System.currentTimeMillis()) }; var stopStartedAt by stopStartedAtState; val bonusMinutesState = remember { mutableIntStateOf(0) }; var bonusMinutes by bonusMinutesState; val doneEarlyState = remember { mutableStateOf(false) }; var doneEarly by doneEarlyState; val frozenElapsedState = remember { mutableIntStateOf(0) }; var frozenElapsed by frozenElapsedState
    // The session totals are rebuilt from logged visits by the effect below. honey holds one
    // suggested store along the way and knownNearby the list for the Known Nearby sheet.
    val sessionBuysState = remember { mutableIntStateOf(0) }; var sessionBuys by sessionBuysState; val sessionThState = remember { mutableIntStateOf(0) }; var sessionTh by sessionThState; val sessionSthState = remember { mutableIntStateOf(0) }; var sessionSth by sessionSthState; val sessionHitState = remember { mutableIntStateOf(0) }; var sessionHit by sessionHitState; val honeyState = remember { mutableStateOf<StoreEntity?>(null) }; var honey by honeyState; var knownNearby by remember { mutableStateOf(emptyList<StoreEntity>()) }
    // Visibility flags for the end dialog and the four overlay sheets; each starts hidden.
    var showEnd by remember { mutableStateOf(false) }; val showPopupState = remember { mutableStateOf(false) }; var showPopup by showPopupState; val showKnownState = remember { mutableStateOf(false) }; var showKnown by showKnownState; val showPitState = remember { mutableStateOf(false) }; var showPit by showPitState; var showMap by remember { mutableStateOf(false) }
    // Integer division floors to whole minutes: 150,000 ms after the stop started with 5 bonus
    // minutes gives 2 + 5 = 7. Once the stop is done early, the frozen value is returned and both
    // the clock and the bonus are ignored.
    fun elapsedMinutes(): Int = if (doneEarly) frozenElapsed else ((System.currentTimeMillis() - stopStartedAt) / 60_000L).toInt() + bonusMinutes
    // userLoc can be null until a position is known; the sheets below then measure from the trip's
    // start point instead.
    val userLoc by app.location.coordinate.collectAsState()
    // An activity-result launcher has to be registered during composition, so it is created here
    // and handed to startDictation; each result is appended to notes by onSpeechResult.
    val speech = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onSpeechResult(notesState, result) }
    // Rebuild the session totals from the visits already logged for this trip; the store list changes
    // with every logged or stepped-back visit, so a step back takes its visit out of the totals.
    LaunchedEffect(trip.id, stores) { val visits = app.repository.visitsForTrip(trip.id); sessionBuys = visits.sumOf { it.buysAdded }; sessionTh = visits.sumOf { it.thAdded }; sessionSth = visits.sumOf { it.sthAdded }; sessionHit = visits.size; app.location.refreshLocation() }
    // getOrNull gives null when the index runs past the list, which the layout below answers with
    // a Finish button. lastStop uses >= lastIndex: with 3 stores it is true from index 2 on, and
    // with an empty list (lastIndex -1) it is true at any index.
    val current = stores.getOrNull(trip.currentStopIndex); val lastStop = trip.currentStopIndex >= stores.lastIndex
    // While heading to a stop, look for stores near the user, leaving out the stops already passed and the current one.
    LaunchedEffect(trip.currentStopIndex, userLoc, screen) { if (screen == HuntScreen.TRANSITION && current != null) { val user = userLoc ?: return@LaunchedEffect; val excluding = stores.take(trip.currentStopIndex).map { it.id }.toSet() + current.id; honey = HoneyHoleNearbyDetector.bestCandidate(allStores, user, current, excluding); knownNearby = HoneyHoleNearbyDetector.nearbyKnown(allStores, user, excluding) } }
    // The summary replaces the whole layout, and the early return keeps the dialogs and sheets
    // below from being drawn over it.
    if (screen == HuntScreen.SUMMARY) { HuntSummary(trip, sessionHit, sessionBuys, sessionTh, sessionSth, onClose); return }
    // A header row, then either the transition view or the logging view; each of those takes the
    // remaining height through weight(1f) and scrolls on its own.
    Column(modifier = Modifier.fillMaxSize().cockpitBackground(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Pause saves the remaining minutes into the trip before closing, so they are stored
        // while the hunt is paused.
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) { Icon(Icons.Default.KeyboardArrowDown, "Minimize", modifier = Modifier.clickable { minimizeHunt(app, onClose) }, tint = Theme.teal); Text(trip.name, color = Theme.chalk, fontWeight = FontWeight.Bold); Text("Pause", color = Theme.amber, modifier = Modifier.clickable { pauseAndClose(tripState, onTrip, scope, app, doneEarlyState, frozenElapsedState, stopStartedAtState, bonusMinutesState, onClose) }) }
        // A null current means the index is past the end or the list is empty. Finishing here
        // calls finishNow, so logged visits are kept.
        if (current == null) { Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { PrimaryButton("Finish Hunt") { startFinish(scope, app, tripState, sessionHitState, sessionBuysState, sessionThState, sessionSthState, screenState) } }; return }
        // Transition view: shows the next stop and the actions for reaching it, adding stops
        // before it, jumping around the route or moving past it.
        if (screen == HuntScreen.TRANSITION) { Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
            // Stop numbers are shown one-based, so index 0 prints as Stop 1 of n.
            Text("NEXT STOP", color = Theme.teal, fontSize = 12.sp, fontWeight = FontWeight.Bold); Text(current.name, color = Theme.chalk, fontSize = 28.sp, fontWeight = FontWeight.Black); Text("Stop ${trip.currentStopIndex + 1} of ${stores.size}", color = Theme.chalkMuted)
            // Progress is the number of stops already passed over the total; coerceAtLeast(1)
            // avoids a division by zero. At index 2 of 5 stores the bar shows 0.4.
            LinearProgressIndicator(progress = { trip.currentStopIndex.toFloat() / stores.size.coerceAtLeast(1) }, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), color = Theme.teal, trackColor = Theme.gunmetal)
            // The case-letter line appears only when the store has a letter recorded.
            Text(current.address, color = Theme.chalkMuted); current.lastReportedCaseLetter?.let { Text("Last case: $it", color = Theme.amber) }; Spacer(Modifier.height(12.dp))
            // These only raise the flags that draw the pit-stop and progress sheets at the end of
            // the session.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Text("Pit Stop", color = Theme.teal, modifier = Modifier.clickable { showPit = true }); Text("Progress", color = Theme.teal, modifier = Modifier.clickable { showMap = true }) }
            // Navigate hands the current stop to navigateTo; Pop Up Store opens a sheet built from
            // the first 30 stores the repository lists.
            Spacer(Modifier.height(12.dp)); PrimaryButton("Navigate") { navigateFromNextStop(current, context) }; Spacer(Modifier.height(8.dp)); SecondaryButton("Pop Up Store") { showPopup = true }
            // Shown only when the nearby search found something; the count in the label is the
            // size of that list.
            if (knownNearby.isNotEmpty()) { Spacer(Modifier.height(8.dp)); SecondaryButton("Known Nearby (${knownNearby.size})") { showKnown = true } }
            // The suggestion is tappable text; its handler runs in the session scope and gets the
            // holders for stores, trip and honey so it can change all three.
            honey?.let { h -> Spacer(Modifier.height(8.dp)); Text("Gold Mine along the way: ${h.name}", color = Theme.amber, modifier = Modifier.clickable { addHoneyHoleStop(scope, h, app, storesState, tripState, onStores, onTrip, honeyState) }) }
            // Arriving resets the form for the current store and switches to the logging view; the
            // reset also restarts the stop clock, so elapsed time counts from arrival.
            Spacer(Modifier.height(16.dp)); PrimaryButton("Arrived") { arriveAtStop(current, scope, buysState, thState, sthState, ratingState, notesState, bonusMinutesState, doneEarlyState, stopStartedAtState, app, lastHintState, screenState) }
            // Passing logs no visit. On the last stop the hunt is finished with the session totals
            // before the summary is shown.
            Spacer(Modifier.height(8.dp)); SecondaryButton(if (lastStop) "Pass & Finish" else "Next / Pass") { passStop(scope, lastStop, app, tripState, sessionHitState, sessionBuysState, sessionThState, sessionSthState, screenState, onTrip) }
            // Stepping back undoes the previous stop's visit and reopens its log form with fresh
            // inputs, so nothing typed for one stop carries over to the previous one.
            if (trip.currentStopIndex > 0) { Spacer(Modifier.height(8.dp)); SecondaryButton("Step Back") { stepBackFromNextStop(scope, tripState, storesState, onTrip, app, onStores, buysState, thState, sthState, ratingState, notesState, bonusMinutesState, doneEarlyState, stopStartedAtState, lastHintState, screenState) } }
            // End hunt only opens the confirmation; nothing changes until the dialog is confirmed.
            // The else branch that follows is the logging view for the store the user is in.
            Spacer(Modifier.height(16.dp)); Text("End hunt", color = Theme.alertRed, modifier = Modifier.clickable { showEnd = true }) } } else { Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(current.name, color = Theme.chalk, fontSize = 22.sp, fontWeight = FontWeight.Black); Text(current.address, color = Theme.chalkMuted); Text("Stop ${trip.currentStopIndex + 1} of ${stores.size}", color = Theme.teal)
            // The small map is centred on the store at zoom 15 with a single highlighted pin;
            // tapping it opens directions, as the Navigate link below does.
            OsmMap(Modifier.fillMaxWidth().height(150.dp).clickable { navigateFromStoreMap(current, context) }.padding(vertical = 8.dp), current.point, 15.0, listOf(MapPin(current.id, current.point, current.name, pinColorAmber(), true)))
            // Each counter shows the store's stored count beside this visit's count; the minus
            // lambdas stop at zero, so a visit's counts never go negative.
            CounterRow("BUYS", current.buysCount, buys, Theme.teal, { if (buys > 0) buys-- }, { buys++ }); Spacer(Modifier.height(8.dp)); CounterRow("TH", current.treasureHuntCount, th, Theme.amber, { if (th > 0) th-- }, { th++ }); Spacer(Modifier.height(8.dp)); CounterRow("STH", current.superTreasureHuntCount, sth, Theme.ember, { if (sth > 0) sth-- }, { sth++ }); Spacer(Modifier.height(12.dp))
            // One button per rating value, each taking an equal share of the row; the one equal to
            // rating is drawn selected.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { StoreRating.entries.forEach { value -> RatingButton(value, rating == value, Modifier.weight(1f)) { rating = value } } }
            // lastHint comes from resetLogForm, which reads the store's first listed visit; blank
            // notes leave it null and the line is not shown.
            lastHint?.let { Text("LAST TIME: $it", color = Theme.chalkMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp)) }
            // The mic starts speech recognition; the recognized text is appended to notes by
            // onSpeechResult.
            Row(verticalAlignment = Alignment.CenterVertically) { HudField(notes, { notes = it }, "Notes", modifier = Modifier.weight(1f), singleLine = false); Icon(Icons.Default.Mic, "Voice", modifier = Modifier.padding(8.dp).clickable { startDictation(speech) }, tint = Theme.teal) }
            // The minutes label reads elapsedMinutes when this layout recomposes; nothing in this
            // function ticks it forward on its own. Resume sets the clock start to now while
            // bonusMinutes stays, so time spent before Done Early drops out of the running count.
            // Done Early stores the current value before raising the flag, since elapsedMinutes
            // reads that flag.
            Spacer(Modifier.height(8.dp)); Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) { Text("${elapsedMinutes()} min", color = Theme.chalk, fontWeight = FontWeight.Bold); Text("+5 min", color = Theme.teal, modifier = Modifier.clickable { bonusMinutes += 5 }); Text(if (doneEarly) "Resume" else "Done Early", color = Theme.amber, modifier = Modifier.clickable { if (doneEarly) { doneEarly = false; stopStartedAt = System.currentTimeMillis() } else { frozenElapsed = elapsedMinutes(); doneEarly = true } }) }
            // Picking a letter updates the store in the local list and in the parent right away,
            // then saves it in the background; the slider starts at A when the store has no letter
            // yet.
            Spacer(Modifier.height(8.dp)); CaseLetterSlider(current.lastReportedCaseLetter ?: "A") { letter -> val updated = current.copy(lastReportedCaseLetter = letter); stores = stores.map { if (it.id == current.id) updated else it }; onStores(stores); scope.launch { app.repository.upsertStore(updated) } }
            // The session totals are bumped locally after the visit is recorded, because the rebuild
            // effect is keyed on trip.id and does not re-run when only the stop index changes. On
            // the last stop the hunt is finished and the summary is shown. Otherwise the index
            // advances and the transition screen returns.
            Spacer(Modifier.height(12.dp)); PrimaryButton(if (lastStop) "Finish Hunt" else "Next Stop") { logVisit(scope, app, current, lastStop, doneEarlyState, frozenElapsedState, stopStartedAtState, bonusMinutesState, tripState, buysState, thState, sthState, ratingState, notesState, sessionBuysState, sessionThState, sessionSthState, sessionHitState, storesState, onStores, screenState, onTrip) }
            // Skip is offered only once the user has arrived and goes to
            // advanceOrFinishStopWithTransition, while Pass on the transition view goes to
            // advanceOrFinishStop.
            Spacer(Modifier.height(8.dp)); Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Text("Navigate", color = Theme.teal, modifier = Modifier.clickable { navigateFromLogForm(current, context) }); Text("Skip", color = Theme.chalkMuted, modifier = Modifier.clickable { skipStop(scope, lastStop, app, tripState, sessionHitState, sessionBuysState, sessionThState, sessionSthState, screenState, onTrip) })
                // Step Back is hidden at the first stop, where there is no earlier stop to return
                // to.
                if (trip.currentStopIndex > 0) { Text("Step Back", color = Theme.chalkMuted, modifier = Modifier.clickable { stepBackFromLogForm(scope, tripState, storesState, onTrip, app, onStores, buysState, thState, sthState, ratingState, notesState, bonusMinutesState, doneEarlyState, stopStartedAtState, lastHintState, screenState) }) } } } }
    }
    // Ending without saving deletes the live hunt and rolls back this session's logged visits.
    if (showEnd) { ConfirmDialog("End this hunt?", "This deletes the live hunt and rolls back this session's logs.", "End Hunt", { endHuntWithoutSaving(scope, app, onClose, tripState) }) { showEnd = false } }
    // The pick lists measure distance from the user, or from the trip start when no location is
    // known yet; the pop-up list holds only the first 30 stores in the repository's order.
    if (showPopup) { SimplePickSheet("Pop Up Store", allStores.take(30), userLoc ?: trip.startPoint, { store -> addPopUpStore(scope, app, storesState, tripState, onStores, onTrip, showPopupState, store) }, { showPopup = false }) }
    // Known Nearby offers the list found by the nearby-search effect above.
    if (showKnown) { SimplePickSheet("Known Nearby", knownNearby, userLoc ?: trip.startPoint, { store -> addKnownStore(scope, app, storesState, tripState, onStores, onTrip, showKnownState, store) }, { showKnown = false }) }
    // PitStopSheet runs its own search; a picked result comes back as a StoreEntity for
    // addPitStop.
    if (showPit) { PitStopSheet(userLoc ?: trip.startPoint, { store -> addPitStop(scope, app, storesState, tripState, onStores, onTrip, showPitState, store) }, { showPit = false }) }
    // Setting a store as next only moves the stop index to its position, leaving the route order
    // as it is. A store no longer in the list is ignored, and the sheet closes either way.
    if (showMap) { ProgressMapSheet(trip, stores, { store -> val index = stores.indexOfFirst { it.id == store.id }; if (index >= 0) persistTrip(onTrip, scope, tripState, app, trip.copy(currentStopIndex = index)); showMap = false }, { showMap = false }) }
}

// Appends the first recognized phrase to the notes, separated by a space.
internal fun onSpeechResult(notesState: MutableState<String>, result: ActivityResult) {
    var notes by notesState
    // Only the first candidate in the result list is used; a cancelled or empty result carries no
    // data, so spoken is null.
    val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
    // Blank results are dropped. With notes "left early" and speech "busy aisle", notes become
    // "left early busy aisle"; empty notes take the speech alone, so no leading space appears.
    if (!spoken.isNullOrBlank()) notes = if (notes.isBlank()) spoken else "$notes $spoken"
}

/**
 * Applies a trip change in three places: the session's holder, the parent's copy through onTrip,
 * and the repository, saved in a launched coroutine so the caller does not wait. The layout sees
 * the change before the save finishes.
 */
internal fun persistTrip(
    onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
    tripState: MutableState<TripEntity>,
    app: PlanOfAttackApp,
    updated: TripEntity,
) {
    var trip by tripState
    trip = updated
    onTrip(updated)
    scope.launch { app.repository.upsertTrip(updated) }
}

/**
 * Updates the session's store list and the parent's copy only; unlike persistTrip it saves
 * nothing, so a store change that must be kept is saved separately, as setCaseLetter does.
 */
internal fun persistStores(
    onStores: (List<StoreEntity>) -> Unit,
    storesState: MutableState<List<StoreEntity>>,
    updated: List<StoreEntity>,
) {
    var stores by storesState
    stores = updated
    onStores(updated)
}

// Opens turn-by-turn directions, falling back to a plain geo location if that fails.
private fun navigateTo(context: Context, store: StoreEntity) {
    // Turn-by-turn directions are tried first; if startActivity throws, for example when no
    // installed app handles that URI, a plain geo URI for the same coordinates is launched
    // instead.
    val directions = Intent(Intent.ACTION_VIEW, MapsNavigator.directionsUri(store.latitude, store.longitude))
    runCatching { context.startActivity(directions) }.onFailure {
        context.startActivity(Intent(Intent.ACTION_VIEW, MapsNavigator.geoUri(store.latitude, store.longitude)))
    }
}

/**
 * The same computation as the session's local elapsedMinutes, read from the state holders so
 * handlers outside the composable can use it: 600,000 ms since the stop started plus 5 bonus
 * minutes gives 15, while a done-early stop returns its frozen value.
 */
internal fun elapsedMinutes(
    doneEarlyState: MutableState<Boolean>,
    frozenElapsedState: MutableIntState,
    stopStartedAtState: MutableLongState,
    bonusMinutesState: MutableIntState,
): Int {
    val doneEarly by doneEarlyState
    val frozenElapsed by frozenElapsedState
    val stopStartedAt by stopStartedAtState
    val bonusMinutes by bonusMinutesState
    return if (doneEarly) frozenElapsed
    else ((System.currentTimeMillis() - stopStartedAt) / 60000L).toInt() + bonusMinutes
}

// ── logging form helpers ───────────────────────────────────────────────────

internal fun resetLogForm(
    scope: CoroutineScope,
    buys: MutableIntState, th: MutableIntState, sth: MutableIntState,
    rating: MutableState<StoreRating>, notes: MutableState<String>,
    bonusMinutes: MutableIntState, doneEarly: MutableState<Boolean>,
    stopStartedAt: MutableLongState,
    app: PlanOfAttackApp,
    lastHint: MutableState<String?>,
    store: StoreEntity?,
) {
    // Every form field goes back to its starting value: all three counters to zero, the rating to
    // OKAY and the notes to empty, and the done-early flag is cleared.
    buys.intValue = 0; th.intValue = 0; sth.intValue = 0
    rating.value = StoreRating.OKAY; notes.value = ""
    bonusMinutes.intValue = 0; doneEarly.value = false
    // The stop clock restarts here, so a stop's elapsed time counts from arrival rather than from
    // leaving the previous stop.
    stopStartedAt.longValue = System.currentTimeMillis()
    // The hint loads in the background, so the form shows before it arrives. It takes the notes of
    // the first visit the repository lists for the store; a null store, or blank notes on that
    // visit, leaves it null.
    scope.launch {
        lastHint.value = store?.id?.let { app.repository.visitsForStore(it).firstOrNull()?.notes.orEmpty() }.takeIf { !it.isNullOrBlank() }
    }
}

/**
 * Puts a store into the route at the current stop index, so it becomes the next stop and the
 * former current stop moves one place later. With stops [A, B, C] at index 1, inserting X gives
 * [A, X, B, C] with X current.
 */
internal suspend fun insertStore(
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>, trip: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit, onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
    store: StoreEntity,
) {
    // Duplicates are matched by id, and a duplicate leaves both the store list and the trip
    // untouched.
    if (stores.value.any { it.id == store.id }) return      // already on the route
    // add at an index equal to the list size appends at the end, so an index already past the last
    // stop still places the store last.
    val newStores = stores.value.toMutableList().apply { add(trip.value.currentStopIndex, store) }
    // The list is updated before the estimate is computed, so the layout shows the new stop right
    // away.
    persistStores(onStores, stores, newStores)
    // The estimate is recomputed from the new list, and orderedStoreIDs keeps the same id order.
    val est = app.routes.estimate(newStores, trip.value.startPoint)
    // The stop index is left as it was, and it now points at the inserted store.
    persistTrip(onTrip, scope, trip, app, trip.value.copy(
        orderedStoreIDs = newStores.map { it.id }.joinIds(),
        estimatedDurationMinutes = est.minutes,
    ))
}

/**
 * Ends the hunt: measures its length from huntStartedAt, or from the trip's creation time when no
 * start was recorded, hands the session totals to the repository and then shows the summary.
 */
internal suspend fun finishNow(
    app: PlanOfAttackApp,
    trip: MutableState<TripEntity>,
    sessionHit: MutableIntState, sessionBuys: MutableIntState, sessionTh: MutableIntState, sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
) {
    val started = trip.value.huntStartedAt ?: trip.value.createdDate
    // Whole minutes by integer division: a hunt started 95 minutes and 40 seconds ago records 95.
    val mins = ((System.currentTimeMillis() - started) / 60000L).toInt()
    // The repository call completes before the screen changes, so the summary appears only after
    // the finish is stored; if the call throws, the lines after it do not run and the screen stays
    // where it was.
    app.repository.finishHunt(trip.value, sessionHit.value, sessionBuys.value, sessionTh.value, sessionSth.value, mins)
    // The summary reads the hunt's minutes from the trip.
    trip.value = trip.value.copy(actualDurationMinutes = mins)
    screen.value = HuntScreen.SUMMARY
}

/**
 * Closes with the minimized flag set and leaves the trip itself unchanged, whereas pauseAndClose
 * changes its status.
 */
private fun minimizeHunt(app: PlanOfAttackApp, onClose: () -> Unit) {
    app.prefs.huntMinimized = true
    onClose()
}

private fun pauseAndClose(
    trip: MutableState<TripEntity>, onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope, app: PlanOfAttackApp,
    doneEarly: MutableState<Boolean>, frozenElapsed: MutableIntState,
    stopStartedAt: MutableLongState, bonusMinutes: MutableIntState,
    onClose: () -> Unit,
) {
    // Elapsed comes from the stop clock, not from the hunt's start. With a 90-minute estimate and
    // 25 minutes on the clock, 65 minutes remain; maxOf keeps the stored value from going below 0.
    val elapsed = elapsedMinutes(doneEarly, frozenElapsed, stopStartedAt, bonusMinutes)
    persistTrip(onTrip, scope, trip, app, trip.value.copy(
        statusRaw = TripStatus.PAUSED.raw, pausedAt = System.currentTimeMillis(),
        remainingDurationMinutes = maxOf(0, trip.value.estimatedDurationMinutes - elapsed),
    ))
    onClose()
}

private fun startFinish(
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    trip: MutableState<TripEntity>,
    sessionHit: MutableIntState, sessionBuys: MutableIntState, sessionTh: MutableIntState, sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
) {
    // finishNow suspends on the repository, so it runs in the session scope instead of inside the
    // click handler.
    scope.launch { finishNow(app, trip, sessionHit, sessionBuys, sessionTh, sessionSth, screen) }
}

/**
 * The same ratio as the transition view's progress bar: index 3 of 4 stores gives 0.75, and an
 * empty list divides by 1.
 */
private fun progressFraction(
    trip: MutableState<TripEntity>, stores: MutableState<List<StoreEntity>>,
): Float {
    val total = stores.value.size.coerceAtLeast(1)
    return trip.value.currentStopIndex.toFloat() / total
}

private fun showPitOn(showPit: MutableState<Boolean>) { showPit.value = true }
private fun showMapOn(showMap: MutableState<Boolean>) { showMap.value = true }

// Click and result handlers for the active hunt session: they open dialogs,
// adjust the logging counters and launch background work.
internal fun navigateFromNextStop(current: StoreEntity, context: Context) {
    navigateTo(context, current)
}

private fun showPopupOn(showPopup: MutableState<Boolean>) {
    showPopup.value = true
}

private fun showKnownOn(showKnown: MutableState<Boolean>) {
    showKnown.value = true
}

private fun addHoneyHoleStop(
    scope: CoroutineScope,
    hole: StoreEntity,
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity) -> Unit,
    honey: MutableState<StoreEntity?>
) {
    // The suggestion holder is passed along with the stores and trip so the called helper can
    // change it as well.
    scope.launch {
        insertHoleStoreAndClearHoney(hole, app, stores, trip, onStores, onTrip, scope, honey)
    }
}

private fun arriveAtStop(
    current: StoreEntity,
    scope: CoroutineScope,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating>,
    notes: MutableState<String>,
    bonusMinutes: MutableIntState,
    doneEarly: MutableState<Boolean>,
    stopStartedAt: MutableLongState,
    app: PlanOfAttackApp,
    lastHint: MutableState<String?>,
    screen: MutableState<HuntScreen>
) {
    // The current store is passed so the reset can load that store's last note as the hint.
    resetLogForm(
        scope, buys, th, sth, rating, notes,
        bonusMinutes, doneEarly, stopStartedAt,
        app, lastHint, current)
    screen.value = HuntScreen.LOGGING
}

private fun passStop(
    scope: CoroutineScope,
    lastStop: Boolean,
    app: PlanOfAttackApp,
    trip: MutableState<TripEntity>,
    sessionHit: MutableIntState,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
    onTrip: (TripEntity) -> Unit
) {
    // advanceOrFinishStop runs in the background, so the click handler does
    // not wait on it. lastStop is passed through so it can treat the
    // final stop differently.
    scope.launch {
        advanceOrFinishStop(lastStop, app, trip, sessionHit, sessionBuys,
            sessionTh, sessionSth, screen, onTrip, scope)
    }
}

private fun stepBackFromNextStop(
    scope: CoroutineScope,
    trip: MutableState<TripEntity>,
    stores: MutableState<List<StoreEntity>>,
    onTrip: (TripEntity) -> Unit,
    app: PlanOfAttackApp,
    onStores: (List<StoreEntity>) -> Unit,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating>,
    notes: MutableState<String>,
    bonusMinutes: MutableIntState,
    doneEarly: MutableState<Boolean>,
    stopStartedAt: MutableLongState,
    lastHint: MutableState<String?>,
    screen: MutableState<HuntScreen>
) {
    // The form counters and screen are passed in so the step back and the
    // form reset are done in one coroutine.
    scope.launch {
        stepBackAndPersist(trip, stores, onTrip, scope, app,
            onStores, buys, th, sth, rating, notes,
            bonusMinutes, doneEarly, stopStartedAt,
            lastHint, screen)
    }
}

private fun showEndOn(showEnd: MutableState<Boolean>) {
    showEnd.value = true
}

private fun navigateFromStoreMap(current: StoreEntity, context: Context) {
    navigateTo(context, current)
}

private fun decrementBuys(buys: MutableIntState) {
    // Stops at zero, matching the inline minus buttons on the counters.
    if (buys.intValue > 0) buys.intValue = buys.intValue - 1
}

private fun incrementBuys(buys: MutableIntState) {
    buys.intValue = buys.intValue + 1
}

private fun decrementTh(th: MutableIntState) {
    // Stops at zero, matching the inline minus buttons on the counters.
    if (th.intValue > 0) th.intValue = th.intValue - 1
}

private fun incrementTh(th: MutableIntState) {
    th.intValue = th.intValue + 1
}

private fun decrementSth(sth: MutableIntState) {
    // Stops at zero, matching the inline minus buttons on the counters.
    if (sth.intValue > 0) sth.intValue = sth.intValue - 1
}

private fun incrementSth(sth: MutableIntState) {
    sth.intValue = sth.intValue + 1
}

private fun selectRating(r: StoreRating, rating: MutableState<StoreRating?>) {
    rating.value = r
}

private fun updateNotes(notes: MutableState<String>, it: String) {
    notes.value = it
}

private fun startDictation(speech: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    // Asks for free-form recognition in US English. runCatching covers devices where no activity
    // answers the speech intent, in which case the tap does nothing.
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    intent.putExtra(
        RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
    runCatching { speech.launch(intent) }
}

private fun addBonusMinutes(bonusMinutes: MutableIntState) {
    bonusMinutes.intValue = bonusMinutes.intValue + 5
}

private fun toggleDoneEarly(doneEarly: MutableState<Boolean>, frozenElapsed: MutableIntState, stopStartedAt: MutableLongState, bonusMinutes: MutableIntState) {
    if (!doneEarly.value) {
        // The elapsed time must be read before doneEarly is set, because
        // elapsedMinutes takes doneEarly as input. Here it is
        // still computed with the flag false.
        frozenElapsed.intValue = elapsedMinutes(doneEarly, frozenElapsed, stopStartedAt, bonusMinutes) // freeze, don't keep running
        doneEarly.value = true
    } else {
        doneEarly.value = false
    }
}

private fun setCaseLetter(
    current: StoreEntity,
    scope: CoroutineScope,
    stores: MutableState<List<StoreEntity>>,
    onStores: (List<StoreEntity>) -> Unit,
    app: PlanOfAttackApp,
    letter: String
) {
    // Only lastReportedCaseLetter changes; the copy keeps every other field of current.
    val updated = current.copy(lastReportedCaseLetter = letter)
    // Keep the store list in sync immediately.
    persistStores(onStores, stores, stores.value.map {
        if (it.id == current.id) updated else it
    })
    // The save runs after the local update, so the list shows the new letter before it is stored.
    scope.launch {
        saveStore(app, updated)
    }
}

private fun logVisit(
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    current: StoreEntity,
    lastStop: Boolean,
    doneEarly: MutableState<Boolean>,
    frozenElapsed: MutableIntState,
    stopStartedAt: MutableLongState,
    bonusMinutes: MutableIntState,
    trip: MutableState<TripEntity>,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating>,
    notes: MutableState<String>,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    sessionHit: MutableIntState,
    stores: MutableState<List<StoreEntity>>,
    onStores: (List<StoreEntity>) -> Unit,
    screen: MutableState<HuntScreen>,
    onTrip: (TripEntity) -> Unit
) {
    // All of the form, clock and session holders are handed over, so the launched step can read
    // this stop's values and write the totals, stores, trip and screen.
    scope.launch {
        recordStopVisit(
            app, current, lastStop,
            doneEarly, frozenElapsed, stopStartedAt, bonusMinutes,
            trip, buys, th, sth, rating, notes,
            sessionBuys, sessionTh, sessionSth, sessionHit,
            stores, onStores, screen, onTrip, scope)
    }
}

private fun navigateFromLogForm(current: StoreEntity, context: Context) {
    navigateTo(context, current)
}

private fun skipStop(
    scope: CoroutineScope,
    lastStop: Boolean,
    app: PlanOfAttackApp,
    trip: MutableState<TripEntity>,
    sessionHit: MutableIntState,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
    onTrip: (TripEntity) -> Unit
) {
    // Takes the same inputs as passStop but goes to a different follow-up helper.
    scope.launch {
        advanceOrFinishStopWithTransition(lastStop, app, trip, sessionHit, sessionBuys,
            sessionTh, sessionSth, screen, onTrip, scope)
    }
}

private fun stepBackFromLogForm(
    scope: CoroutineScope,
    trip: MutableState<TripEntity>,
    stores: MutableState<List<StoreEntity>>,
    onTrip: (TripEntity) -> Unit,
    app: PlanOfAttackApp,
    onStores: (List<StoreEntity>) -> Unit,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating>,
    notes: MutableState<String>,
    bonusMinutes: MutableIntState,
    doneEarly: MutableState<Boolean>,
    stopStartedAt: MutableLongState,
    lastHint: MutableState<String?>,
    screen: MutableState<HuntScreen>
) {
    scope.launch {
        // Takes the same state as the Step Back button on the next-stop
        // screen, so the form is reset the same way.
        stepBackAndPersist(trip, stores, onTrip, scope, app, onStores,
            buys, th, sth, rating, notes,
            bonusMinutes, doneEarly, stopStartedAt,
            lastHint, screen)
    }
}

private fun endHuntWithoutSaving(
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    onClose: () -> Unit,
    trip: MutableState<TripEntity>
) {
    scope.launch {
        // onClose is passed into the coroutine rather than called
        // here, so closing waits on endSessionWithoutSaving.
        endSessionWithoutSaving(app, trip, onClose)
    }
}

private fun showEndOff(showEnd: MutableState<Boolean>) {
    showEnd.value = false
}

private fun addPopUpStore(
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity) -> Unit,
    showPopup: MutableState<Boolean>,
    it: StoreEntity
) {
    // The sheet's flag is passed in rather than cleared here, so the sheet stays open until the
    // launched work or a dismissal changes it.
    scope.launch {
        addStoreAndClosePopup(app, stores, trip, onStores, onTrip, scope, it, showPopup)
    }
}

private fun showPopupOff(showPopup: MutableState<Boolean>) {
    showPopup.value = false
}

private fun addKnownStore(
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity) -> Unit,
    showKnown: MutableState<Boolean>,
    it: StoreEntity
) {
    // As with the pop-up sheet, showKnown is left for the launched helper to change.
    scope.launch {
        addStoreAndCloseKnown(app, stores, trip, onStores, onTrip, scope, it, showKnown)
    }
}

private fun showKnownOff(showKnown: MutableState<Boolean>) {
    showKnown.value = false
}

private fun addPitStop(
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<TripEntity>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity) -> Unit,
    showPit: MutableState<Boolean>,
    store: StoreEntity
) {
    // As with the other pick sheets, showPit is left for the launched helper to change.
    scope.launch {
        insertStoreAndHidePit(store, app, stores, trip, onStores, onTrip, scope, showPit)
    }
}

private fun showPitOff(showPit: MutableState<Boolean>) {
    showPit.value = false
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun JumpToStopSheet(
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<TripEntity>,
    onTrip: (TripEntity) -> Unit,
    showMap: MutableState<Boolean>
) {
    // Draws nothing unless showMap is set; dismissing the sheet clears the flag.
    if (showMap.value) {
        ModalBottomSheet(
            onDismissRequest = { showMap.value = false }
        ) {
            // Lists every store in route order; a tap looks the store up again by id, so the index
            // comes from the list as it is at tap time.
            stores.value.forEach { store ->
                Text(
                    store.name,
                    modifier = Modifier
                        .clickable {
                            // Jump the trip to the picked store if it is still in the list.
                            val idx = stores.value.indexOfFirst { it.id == store.id }
                            if (idx >= 0) {
                                persistTrip(onTrip, scope, trip, app, trip.value.copy(currentStopIndex = idx))
                            }
                            showMap.value = false
                        }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                )
            }
        }
    }
}
@Composable
private fun RatingButton(
    rating: StoreRating,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // The when has to cover every StoreRating value, so adding a value does not compile until it
    // is given an icon here.
    val icon = when (rating) {
        StoreRating.STINKER -> R.drawable.stinker_icon
        StoreRating.OKAY -> R.drawable.okay_icon
        StoreRating.HONEY_HOLE -> R.drawable.honey_hole_icon
    }
    Column(
        modifier = modifier
            .hudPanel()
            .clickable(onClick = onClick)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image has no content description; the label below names the rating.
        Image(painterResource(icon), null, Modifier.size(36.dp), contentScale = ContentScale.Fit)
        Text(rating.displayName, color = if (selected) Theme.teal else Theme.chalkMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
@Composable
private fun HuntSummary(
    trip: TripEntity,
    storesHit: Int,
    buys: Int,
    th: Int,
    sth: Int,
    onDone: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .cockpitBackground()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text("HUNT COMPLETE", color = Theme.teal, fontSize = 28.sp, fontWeight = FontWeight.Black)
        Text(trip.name, color = Theme.chalk, fontSize = 20.sp)
        Spacer(Modifier.height(16.dp))
        // The counts are the session totals passed in by the session, which rebuilds them from the
        // trip's logged visits.
        Text("$storesHit stores · $buys buys · $th TH · $sth STH", color = Theme.chalk)
        // actualDurationMinutes is the value finishNow copied into the trip just before switching
        // to the summary.
        Text(TimeFormatting.duration(trip.actualDurationMinutes), color = Theme.chalkMuted)
        Spacer(Modifier.height(24.dp))
        PrimaryButton("Done", onClick = onDone)
    }
}

/** Returns the zone's target category, or null in shopping mode. */
fun killModeTarget(shoppingMode: Boolean, zone: Zone?): StoreCategory? =
    if (!shoppingMode) zone?.target else null

/**
 * A plain overlay listing stores with their distance from origin. Tapping the dimmed backdrop
 * calls onClose; tapping a row hands the store to onPick and leaves closing to the caller.
 */
@Composable
private fun SimplePickSheet(
    title: String,
    stores: List<StoreEntity>,
    origin: GeoPoint,
    onPick: (StoreEntity) -> Unit,
    onClose: () -> Unit,
) {
    Box(
        Modifier.fillMaxSize().background(Theme.charcoal.copy(alpha = 0.7f)).clickable { onClose() },
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            // The empty click handler keeps taps on the panel from closing the sheet.
            Modifier.fillMaxWidth().hudPanel().clickable { }.padding(16.dp).height(360.dp),
        ) {
            Text(title, color = Theme.chalk, fontWeight = FontWeight.Black)
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Meters are divided by the meters per mile, so 3218.688 m is passed on as 2.0
                // miles.
                stores.forEach { s ->
                    val miles = origin.distanceMeters(s.point) / SearchRadius.metersPerMile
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
    // The sheet opens already searching for gas; choosing a chip changes query and starts a new
    // search.
    var query by remember { mutableStateOf("gas") }
    var results by remember { mutableStateOf<List<SearchResultStore>>(emptyList()) }
    val scope = rememberCoroutineScope()
    // Keyed on query, so a chip change cancels a running search and starts another with origin and
    // 5 passed along. results is replaced only when a search returns, so the previous list shows
    // meanwhile.
    LaunchedEffect(query) { results = app.search.searchPitStops(query, origin, 5) }

    Box(
        modifier =
            Modifier.fillMaxSize().background(Theme.charcoal.copy(alpha = 0.7f)).clickable(onClick = onClose),
        contentAlignment = Alignment.BottomCenter,
    ) {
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
                // Chip labels are the query strings with a capitalised first letter; the chip
                // whose option equals query is drawn selected.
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
                                    // Tapping the name only opens directions; a failed launch is
                                    // absorbed by runCatching and nothing else happens.
                                    val intent = Intent(Intent.ACTION_VIEW, MapsNavigator.directionsUri(store.latitude, store.longitude))
                                    runCatching { context.startActivity(intent) }
                                },
                        ) {
                            Text(store.name, color = Theme.chalk)
                            Text(store.address, color = Theme.chalkMuted, fontSize = 12.sp)
                        }
                        Text("Add", color = Theme.teal, modifier = Modifier.clickable {
                            // The result is a SearchResultStore while onAdd takes a StoreEntity,
                            // so the hand-off goes through addSearchedStore, launched in this
                            // sheet's own scope.
                            scope.launch { addSearchedStore(app, store, onAdd) }
                        })
                    }
                }
            }
        }
    }
}

/** Back one stop: reset stopIndex AND undo that stop's visit. */
internal suspend fun stepBack(
  trip: TripEntity,
  stores: List<StoreEntity>,
  apply: (TripEntity, List<StoreEntity>, Boolean) -> Unit,
) {
  val repo = app().repository
  // At the first stop the index stays 0, so a step back there still looks for, and undoes, a visit
  // to the first stop.
  val newIndex = (trip.currentStopIndex - 1).coerceAtLeast(0)
  val visits = repo.visitsForTrip(trip.id)
  val target = stores.getOrNull(newIndex)
  // lastOrNull takes the last matching visit in the repository's order, so with repeat visits to
  // one store only that one is undone.
  val visit = visits.lastOrNull { it.storeId == target?.id }
  // With no visit to undo, only the index moves and apply receives false.
  if (visit == null) {
    apply(trip.copy(currentStopIndex = newIndex), stores, false)
    return
  }
  repo.deleteVisitAndRollback(visit)
  // The store is read again after the rollback so the list carries its stored values; if it can no
  // longer be found, the old entry stays in the list.
  val refreshed = target?.let { repo.store(it.id) }
  val newStores = stores.map { if (refreshed != null && it.id == refreshed.id) refreshed else it }
  // apply receives true, telling the caller that a visit was undone along with the index change.
  apply(trip.copy(currentStopIndex = newIndex), newStores, true)
}

@Composable
private fun ProgressMapSheet(
    trip: TripEntity,
    stores: List<StoreEntity>,
    onSetNext: (StoreEntity) -> Unit,
    onClose: () -> Unit,
) {
    // A full-screen view rather than a bottom sheet; the header's close action and the map pins
    // both go through the callbacks passed in.
    Box(
        modifier = Modifier.fillMaxSize().cockpitBackground(),
        contentAlignment = Alignment.TopStart,
    ) {
        // A tap on the start pin, whose id is user, matches no store and does nothing.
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
                onPinTap = { pin -> stores.firstOrNull { it.id == pin.id }?.let(onSetNext) },
            )
            // The list offers the current stop and up to nine after it: at index 4 of 20 stores it
            // shows stops 5 through 14 by their one-based numbers.
            Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
                stores.drop(trip.currentStopIndex).take(10).forEach { s ->
                    Text("Set ${s.name} as next", modifier = Modifier.clickable { onSetNext(s) }.padding(vertical = 6.dp), color = Theme.teal)
                }
            }
        }
    }
}
