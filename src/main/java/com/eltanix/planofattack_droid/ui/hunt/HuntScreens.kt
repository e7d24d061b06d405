package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.TripStatus
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import kotlinx.coroutines.delay

// Loads a trip and its stores, shows a spinner until the data is ready,
// then shows the hunt session.
@Composable
fun ActiveHuntScreen(tripId: String, onClose: () -> Unit) {
    val app = app()
    var trip by remember { mutableStateOf<TripEntity?>(null) }
    var stores by remember { mutableStateOf<List<StoreEntity>>(emptyList()) }
    var ready by remember { mutableStateOf(false) }

    // Keyed on tripId, so a different id cancels this load and runs it again.
    LaunchedEffect(tripId) {
        // Short delay before loading the trip.
        delay(120)
        val t = app.repository.trip(tripId)
        if (t != null) {
            // A paused trip is resumed and saved before the session starts.
            val run = if (t.status == TripStatus.PAUSED)
                // The session gets the resumed copy, so the status it shows matches the one just
                // saved.
                t.copy(statusRaw = TripStatus.IN_PROGRESS.raw).also { app.repository.upsertTrip(it) }
            else t
            trip = run
            stores = app.repository.storesInOrder(run.storeIdList)
        }
        // Set only after both loads finish, so the session never starts with its stores still
        // loading.
        ready = true
    }

    if (!ready || trip == null) {
        Box(Modifier.fillMaxSize().cockpitBackground(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = Theme.teal)
        }
        return
    }

    // The early return guarantees trip is non-null here. The callbacks let the session replace the
    // trip and stores this screen holds.
    ActiveHuntSession(
        trip = trip!!,
        stores = stores,
        onTripChange = { trip = it },
        onStoresChange = { stores = it },
        onClose = onClose,
    )
}
