package com.eltanix.planofattack_droid.ui.hunt

import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.eltanix.planofattack_droid.data.StoreEntity
import com.eltanix.planofattack_droid.data.TripEntity
import com.eltanix.planofattack_droid.model.StoreRating
import kotlinx.coroutines.launch

// Click and result handlers for the active hunt session: they open dialogs,
// adjust the logging counters and launch background work.
internal fun activeHuntSessionLambda117(current: StoreEntity, context: android.content.Context) {
                                    // Navigation goes to the store currently being visited.
                                    activeHuntSessionNavigateTo(context, current)
}

private fun activeHuntSessionLambda119(showPopup: MutableState<Boolean>) {
                                // Opens the popup. The matching close handler passes false.
                                activeHuntSessionLambda80(showPopup, true)
                            }

private fun activeHuntSessionLambda121(showKnown: MutableState<Boolean>) {
                                // Opens the known-store dialog. The matching close handler passes
                                // false.
                                activeHuntSessionLambda83(showKnown, true)
                            }

private fun activeHuntSessionLambda123(
    scope: kotlinx.coroutines.CoroutineScope,
    hole: StoreEntity,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity?) -> Unit,
    honey: MutableState<HoneyHole?>
) {
                                // The handler returns at once and the work runs in a coroutine.
                                // The same scope is handed down so the work can launch further
                                // jobs in it.
                                scope.launch {
                                    honeyHoleWork(hole, app, stores, trip, onStores, onTrip, scope, honey)
                                }
                            }

private fun activeHuntSessionLambda126(
    current: StoreEntity,
    scope: kotlinx.coroutines.CoroutineScope,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating?>,
    notes: MutableState<String>,
    bonusMinutes: MutableIntState,
    doneEarly: MutableState<Boolean>,
    stopStartedAt: MutableLongState,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    lastHint: MutableState<String?>,
    screen: MutableState<HuntScreen>
) {
                                // The log form state is reset first, and only then does the screen
                                // move to LOGGING.
                                activeHuntSessionResetLogForm(
                                    scope, buys, th, sth, rating, notes,
                                    bonusMinutes, doneEarly, stopStartedAt,
                                    app, lastHint, current)
                                activeHuntSessionLambda26(screen, HuntScreen.LOGGING)
                            }

private fun activeHuntSessionLambda128(
    scope: kotlinx.coroutines.CoroutineScope,
    lastStop: Boolean,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    sessionHit: MutableIntState,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
    onTrip: (TripEntity?) -> Unit
) {
                                // finishTripStop runs in the background, so the click handler does
                                // not wait on it. lastStop is passed through so it can treat the
                                // final stop differently.
                                scope.launch {
                                    finishTripStop(lastStop, app, trip, sessionHit, sessionBuys,
                                        sessionTh, sessionSth, screen, onTrip, scope)
                                }
                            }

private fun activeHuntSessionLambda130(
    scope: kotlinx.coroutines.CoroutineScope,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    stores: MutableState<List<StoreEntity>>,
    onTrip: (TripEntity?) -> Unit,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    onStores: (List<StoreEntity>) -> Unit,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating?>,
    notes: MutableState<String>,
    bonusMinutes: MutableIntState,
    doneEarly: MutableState<Boolean>,
    stopStartedAt: MutableLongState,
    lastHint: MutableState<String?>,
    screen: MutableState<HuntScreen>
) {
                                // The whole last-stop wrap-up, including the form counters and
                                // screen, is passed in so it can be done in one coroutine.
                                scope.launch {
                                    finishLastStop(trip, stores, onTrip, scope, app,
                                        onStores, buys, th, sth, rating, notes,
                                        bonusMinutes, doneEarly, stopStartedAt,
                                        lastHint, screen)
                                }
                            }

private fun activeHuntSessionLambda132(showEnd: MutableState<Boolean>) {
                        // Opens the end dialog. The cancel handler below passes false.
                        activeHuntSessionLambda77(showEnd, true)
                    }

private fun activeHuntSessionLambda135(current: StoreEntity, context: android.content.Context) {
                        activeHuntSessionNavigateTo(context, current)
                    }

private fun activeHuntSessionLambda137(buys: MutableIntState) {
                            // A decrement only happens while the count is above zero, so the
                            // counter never goes negative. Tapping at zero does nothing.
                            if (activeHuntSessionLambda28(buys) > 0) activeHuntSessionLambda29(buys, activeHuntSessionLambda28(buys) - 1)
                        }

private fun activeHuntSessionLambda139(buys: MutableIntState) {
                            // Increments have no upper bound.
                            activeHuntSessionLambda29(buys, activeHuntSessionLambda28(buys) + 1)
                        }

private fun activeHuntSessionLambda141(th: MutableIntState) {
                            // Same floor at zero as the buys counter.
                            if (activeHuntSessionLambda31(th) > 0) activeHuntSessionLambda32(th, activeHuntSessionLambda31(th) - 1)
                        }

private fun activeHuntSessionLambda143(th: MutableIntState) {
                            activeHuntSessionLambda32(th, activeHuntSessionLambda31(th) + 1)
                        }

private fun activeHuntSessionLambda145(sth: MutableIntState) {
                            // Same floor at zero as the buys counter.
                            if (activeHuntSessionLambda34(sth) > 0) activeHuntSessionLambda35(sth, activeHuntSessionLambda34(sth) - 1)
                        }

private fun activeHuntSessionLambda147(sth: MutableIntState) {
                            activeHuntSessionLambda35(sth, activeHuntSessionLambda34(sth) + 1)
                        }

private fun activeHuntSessionLambda149(r: StoreRating, rating: MutableState<StoreRating?>) {
                                activeHuntSessionLambda38(rating, r)
                            }

private fun activeHuntSessionLambda154(notes: MutableState<String>, it: String) {
                                activeHuntSessionLambda41(notes, it)
                            }

private fun androidx.compose.foundation.layout.RowScope.activeHuntSessionLambda158(speech: ManagedActivityResultLauncher<Intent, ActivityResult>) {
                        // The recognizer is asked for free-form dictation rather than short
                        // commands, because the result goes into the notes text.
                        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        intent.putExtra(
                            RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                        // The language is fixed to US English and does not follow the device
                        // locale.
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
                        // Launching this intent throws when no installed activity handles speech
                        // recognition; runCatching drops that failure, so the tap then does
                        // nothing instead of crashing.
                        runCatching { speech.launch(intent) }
                    }

private fun activeHuntSessionLambda161(bonusMinutes: MutableIntState) {
                        // Each tap adds 5 minutes with no cap, and no control here takes minutes
                        // back off.
                        activeHuntSessionLambda50(bonusMinutes, activeHuntSessionLambda49(bonusMinutes) + 5)
                    }

private fun activeHuntSessionLambda163(doneEarly: MutableState<Boolean>, frozenElapsed: MutableIntState, stopStartedAt: MutableLongState, bonusMinutes: MutableIntState) {
                                // This toggles doneEarly. Turning it on also snapshots the elapsed
                                // minutes. Turning it off only clears the flag, and frozenElapsed
                                // keeps its last value.
                                if (!activeHuntSessionLambda52(doneEarly)) {
                            // The elapsed time must be read before doneEarly is set, because
                            // activeHuntSessionElapsedMinutes takes doneEarly as input. Here it is
                            // still computed with the flag false.
                            activeHuntSessionLambda56(frozenElapsed, activeHuntSessionElapsedMinutes(doneEarly, frozenElapsed, stopStartedAt, bonusMinutes)) // freeze, don't keep running
                            activeHuntSessionLambda53(doneEarly, true)
                        } else {
                            activeHuntSessionLambda53(doneEarly, false)
                        }
                    }

private fun activeHuntSessionLambda167(
    current: StoreEntity,
    scope: kotlinx.coroutines.CoroutineScope,
    stores: MutableState<List<StoreEntity>>,
    onStores: (List<StoreEntity>) -> Unit,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    letter: String
) {
                                        // Only the letter changes. The copy keeps the same id, so
                                        // the id match below finds this store.
                                        val updated = current.copy(letter = letter)
                                        // Keep the store list in sync immediately.
                                        activeHuntSessionPersistStores(onStores, stores, activeHuntSessionLambda22(stores).map {
                                            if (it.id == current.id) updated else it
                                        })
                                        // The save runs in the background after the list update.
                                        // If it fails, the shown list and storage can disagree.
                                        scope.launch {
                                            saveStoreLetter(app, updated)
                                        }
                                    }

private fun activeHuntSessionLambda169(
    scope: kotlinx.coroutines.CoroutineScope,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    current: StoreEntity,
    lastStop: Boolean,
    doneEarly: MutableState<Boolean>,
    frozenElapsed: MutableIntState,
    stopStartedAt: MutableLongState,
    bonusMinutes: MutableIntState,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating?>,
    notes: MutableState<String>,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    sessionHit: MutableIntState,
    stores: MutableState<List<StoreEntity>>,
    onStores: (List<StoreEntity>) -> Unit,
    screen: MutableState<HuntScreen>,
    onTrip: (TripEntity?) -> Unit
) {
                        // Logging reads the stop counters and the session totals together, so it
                        // all runs in one coroutine rather than as separate updates.
                        scope.launch {
                            logStopResult(
                                app, current, lastStop,
                                doneEarly, frozenElapsed, stopStartedAt, bonusMinutes,
                                trip, buys, th, sth, rating, notes,
                                sessionBuys, sessionTh, sessionSth, sessionHit,
                                stores, onStores, screen, onTrip, scope)
                        }
                    }

private fun activeHuntSessionLambda172(current: StoreEntity, context: android.content.Context) {
                    activeHuntSessionNavigateTo(context, current)
                }

private fun activeHuntSessionLambda173(
    scope: kotlinx.coroutines.CoroutineScope,
    lastStop: Boolean,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    sessionHit: MutableIntState,
    sessionBuys: MutableIntState,
    sessionTh: MutableIntState,
    sessionSth: MutableIntState,
    screen: MutableState<HuntScreen>,
    onTrip: (TripEntity?) -> Unit
) {
                        scope.launch {
                            // This is the path for leaving a stop without logging it; it gets the
                            // session totals but not the per-stop form fields.
                            finishWithoutLog(lastStop, app, trip, sessionHit, sessionBuys,
                                sessionTh, sessionSth, screen, onTrip, scope)
                        }
                    }

private fun activeHuntSessionLambda175(
    scope: kotlinx.coroutines.CoroutineScope,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    stores: MutableState<List<StoreEntity>>,
    onTrip: (TripEntity?) -> Unit,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    onStores: (List<StoreEntity>) -> Unit,
    buys: MutableIntState,
    th: MutableIntState,
    sth: MutableIntState,
    rating: MutableState<StoreRating?>,
    notes: MutableState<String>,
    bonusMinutes: MutableIntState,
    doneEarly: MutableState<Boolean>,
    stopStartedAt: MutableLongState,
    lastHint: MutableState<String?>,
    screen: MutableState<HuntScreen>
) {
                                scope.launch {
                                    // Takes the same state as the last-stop handler, so the form
                                    // can be cleared after finishing.
                                    finishAndReset(trip, stores, onTrip, scope, app, onStores,
                                        buys, th, sth, rating, notes,
                                        bonusMinutes, doneEarly, stopStartedAt,
                                        lastHint, screen)
                                }
                            }

private fun activeHuntSessionLambda180(
    scope: kotlinx.coroutines.CoroutineScope,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    onClose: () -> Unit,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>
) {
                                scope.launch {
                                    // onClose is passed into the coroutine rather than called
                                    // here, so closing waits on closeTripWork.
                                    closeTripWork(app, onClose, trip)
                                }
                            }

private fun activeHuntSessionLambda182(showEnd: MutableState<Boolean>) {
                            activeHuntSessionLambda77(showEnd, false)
                        }

private fun activeHuntSessionLambda184(
    scope: kotlinx.coroutines.CoroutineScope,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity?) -> Unit,
    showPopup: MutableState<Boolean>,
    it: StoreEntity
) {
                                scope.launch {
                                    // showPopup is handed to the work, so the popup is closed from
                                    // the coroutine rather than immediately on tap.
                                    openStoreWork(it, app, stores, trip, onStores, onTrip, scope, showPopup)
                                }
                            }

private fun activeHuntSessionLambda186(showPopup: MutableState<Boolean>) {
                        activeHuntSessionLambda80(showPopup, false)
                    }

private fun activeHuntSessionLambda188(
    scope: kotlinx.coroutines.CoroutineScope,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity?) -> Unit,
    showKnown: MutableState<Boolean>,
    it: StoreEntity
) {
                                scope.launch {
                                    // showKnown is passed in the same way, so the known-store
                                    // dialog is closed by the background work.
                                    knownStoreWork(it, app, stores, trip, onStores, onTrip, scope, showKnown)
                                }
                            }

private fun activeHuntSessionLambda190(showKnown: MutableState<Boolean>) {
                        activeHuntSessionLambda83(showKnown, false)
                    }

private fun activeHuntSessionLambda192(
    scope: kotlinx.coroutines.CoroutineScope,
    app: com.eltanix.planofattack_droid.PlanOfAttackApp,
    stores: MutableState<List<StoreEntity>>,
    trip: MutableState<com.eltanix.planofattack_droid.data.TripEntity?>,
    onStores: (List<StoreEntity>) -> Unit,
    onTrip: (TripEntity?) -> Unit,
    showPit: MutableState<Boolean>,
    store: StoreEntity
) {
                        scope.launch {
                            // showPit is passed in the same way, so the pit dialog is closed by
                            // the background work.
                            pitStoreWork(store, app, stores, trip, onStores, onTrip, scope, showPit)
                        }
                    }

private fun activeHuntSessionLambda194(showPit: MutableState<Boolean>) {
                activeHuntSessionLambda86(showPit, false)
            }
