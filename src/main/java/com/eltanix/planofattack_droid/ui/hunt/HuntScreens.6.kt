package com.eltanix.planofattack_droid.ui.hunt

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltanix.planofattack_droid.PlanOfAttackApp
import com.eltanix.planofattack_droid.R
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.StoreRating
import com.eltanix.planofattack_droid.model.TimeFormatting
import com.eltanix.planofattack_droid.ui.components.PrimaryButton
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ActiveHuntSession(
    scope: CoroutineScope,
    app: PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<TripEntity>,
    onTrip: (TripEntity) -> Unit,
    showMap: MutableState<Boolean>
) {
    // The sheet exists only while showMap is true, so dismissing it by setting the flag to false
    // removes it from composition.
    if (showMap.value) {
        ModalBottomSheet(
            onDismissRequest = { showMap.value = false }
        ) {
            stores.value.forEach { store ->
                Text(
                    store.name,
                    modifier = Modifier
                        .clickable {
                            // Jump the trip to the picked store if it is still in the list.
                            val idx = stores.value.indexOfFirst { it.id == store.id }
                            // The index is looked up again when tapped, so it matches the list as
                            // it stands at that moment. If the store has since been removed,
                            // indexOfFirst gives -1 and the trip is left unchanged.
                            if (idx >= 0) {
                                persistTrip(onTrip, scope, trip, app, trip.value.copy(currentStoreIndex = idx))
                            }
                            // The sheet closes on every tap, even when the trip was not moved.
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
    // This `when` has no else branch, so adding a StoreRating value breaks compilation here until
    // that value has an icon.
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
        // The icon has a null content description and is skipped by accessibility, so the rating
        // name below is what gets announced.
        Image(painterResource(icon), null, Modifier.size(36.dp), contentScale = androidx.compose.ui.layout.ContentScale.Fit)
        // Selection is shown only by the label colour: teal when selected, muted otherwise.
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
        // For example, 3 stores, 2 buys, 1 TH and 0 STH read as "3 stores · 2 buys · 1 TH · 0
        // STH".
        Text("$storesHit stores · $buys buys · $th TH · $sth STH", color = Theme.chalk)
        Text(TimeFormatting.duration(trip.actualDurationMinutes), color = Theme.chalkMuted)
        Spacer(Modifier.height(24.dp))
        PrimaryButton("Done", onClick = onDone)
    }
}
