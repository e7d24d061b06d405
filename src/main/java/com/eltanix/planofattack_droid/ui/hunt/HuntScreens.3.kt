package com.eltanix.planofattack_droid.ui.hunt

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.services.MapsNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Appends the first recognized phrase to the notes, separated by a space.
internal fun onSpeechResult(notesState: MutableState<String>, result: ActivityResult) {
    var notes by notesState
    val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
    if (!spoken.isNullOrBlank()) notes = if (notes.isBlank()) spoken else "$notes $spoken"
}

internal fun persistTrip(
    onTrip: (TripEntity) -> Unit,
    scope: CoroutineScope,
    tripState: MutableState<TripEntity>,
    app: PlanOfAttackApp,
    updated: TripEntity,
) {
    var trip by tripState
    // State and callback change before the upsert runs, so the UI shows values not yet stored;
    // cancelling the scope may drop the write.
    trip = updated
    onTrip(updated)
    scope.launch { app.repository.upsertTrip(updated) }
}

internal fun persistStores(
    onStores: (List<StoreEntity>) -> Unit,
    storesState: MutableState<List<StoreEntity>>,
    updated: List<StoreEntity>,
) {
    // Unlike persistTrip, nothing is written to the repository here.
    var stores by storesState
    stores = updated
    onStores(updated)
}

// Opens turn-by-turn directions, falling back to a plain geo location if that fails.
private fun navigateTo(context: Context, store: StoreEntity) {
    val directions = Intent(Intent.ACTION_VIEW, MapsNavigator.directionsUri(store.latitude, store.longitude))
    // Only a failure of the directions intent is caught; if the geo fallback also fails, that
    // exception reaches the caller.
    runCatching { context.startActivity(directions) }.onFailure {
        context.startActivity(Intent(Intent.ACTION_VIEW, MapsNavigator.geoUri(store.latitude, store.longitude)))
    }
}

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
    // When done early, the frozen value is returned without the bonus; otherwise elapsed time is
    // truncated to whole minutes, so 150000 ms plus 5 bonus minutes gives 2 + 5 = 7.
    return if (doneEarly) frozenElapsed
    else ((System.currentTimeMillis() - stopStartedAt) / 60000L).toInt() + bonusMinutes
}
