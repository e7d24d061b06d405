/*
 * Shows a splash screen once, then hosts the app's navigation graph inside a scaffold whose bottom
 * bar switches between the plan, saved and hunts routes. Screens never navigate themselves: each
 * gets callbacks that push a route string onto the shared NavController or pop it. The selected
 * tab is a separate piece of state, kept in step with the route both by the bar's click handlers
 * and by the three tab destinations themselves. Some results travel outside the route arguments,
 * through pendingReorder and NavHolders.dropPinResult, which are written before a pop.
 */
package com.eltanix.planofattack_droid.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.eltanix.planofattack_droid.NavHolders
import com.eltanix.planofattack_droid.model.MainTab
import com.eltanix.planofattack_droid.ui.cheats.HuntCheatsScreen
import com.eltanix.planofattack_droid.ui.hunt.ActiveHuntScreen
import com.eltanix.planofattack_droid.ui.notes.NotesListScreen
import com.eltanix.planofattack_droid.ui.plan.DropPinScreen
import com.eltanix.planofattack_droid.ui.plan.MapResultsScreen
import com.eltanix.planofattack_droid.ui.plan.SearchPlanningScreen
import com.eltanix.planofattack_droid.ui.route.RouteOptionsScreen
import com.eltanix.planofattack_droid.ui.route.RouteReorderScreen
import com.eltanix.planofattack_droid.ui.route.pendingReorder
import com.eltanix.planofattack_droid.ui.saved.AddStopScreen
import com.eltanix.planofattack_droid.ui.saved.PastHuntDetailScreen
import com.eltanix.planofattack_droid.ui.saved.PastHuntsScreen
import com.eltanix.planofattack_droid.ui.saved.SavedTripsScreen
import com.eltanix.planofattack_droid.ui.saved.TripDetailScreen
import com.eltanix.planofattack_droid.ui.settings.EditStoresScreen
import com.eltanix.planofattack_droid.ui.settings.SettingsScreen
import com.eltanix.planofattack_droid.ui.splash.SplashScreen
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.wishlist.WishlistCompletedScreen
import com.eltanix.planofattack_droid.ui.wishlist.WishlistQuickListScreen
import com.eltanix.planofattack_droid.ui.wishlist.WishlistScreen
import com.eltanix.planofattack_droid.ui.wishlist.WishlistSeriesDetailScreen
import com.eltanix.planofattack_droid.ui.wishlist.WishlistSingleDetailScreen

/**
 * Root composable: shows the splash, then routes between the three top-level
 * tabs and their sub-screens.
 */
@Composable
fun AppRoot() {
    // Held only with remember, so the splash shows again whenever AppRoot leaves composition and
    // comes back; flipping it to false recomposes past the early return.
    var showSplash by remember { mutableStateOf(true) }
    if (showSplash) {
        SplashScreen(onFinished = { showSplash = false })
        return
    }

    // Created only after the splash is done, because of the early return above.
    val nav = rememberNavController()
    // Drives only which bar item looks selected; the route shown comes from the back stack.
    var tab by remember { mutableStateOf(MainTab.PLAN) }

    // The bottom bar lives only on the three top-level tab routes.
    val current = nav.currentBackStackEntryAsState().value?.destination?.route ?: ""
    // Before the NavHost has a destination, current is the empty string, so the bar stays hidden
    // on that first frame.
    val showChrome = current in setOf("plan", "saved", "hunts")

    Scaffold(
        bottomBar = {
            if (showChrome) {
                // All three items share navColors, so only the selected flag differs between them.
                NavigationBar(containerColor = Theme.charcoalElevated) {
                    // Tab switches push onto the existing back stack rather than clearing it;
                    // launchSingleTop only prevents a second copy when the same route is already
                    // on top, such as tapping Plan while on plan.
                    NavigationBarItem(
                        selected = tab == MainTab.PLAN,
                        onClick = { tab = MainTab.PLAN; nav.navigate("plan") { launchSingleTop = true } },
                        icon = { Icon(Icons.Default.Map, null) },
                        label = { Text("Plan") },
                        colors = navColors(),
                    )
                    NavigationBarItem(
                        selected = tab == MainTab.SAVED,
                        onClick = { tab = MainTab.SAVED; nav.navigate("saved") { launchSingleTop = true } },
                        icon = { Icon(Icons.Default.Bookmark, null) },
                        label = { Text("Saved") },
                        colors = navColors(),
                    )
                    NavigationBarItem(
                        selected = tab == MainTab.HUNTS,
                        onClick = { tab = MainTab.HUNTS; nav.navigate("hunts") { launchSingleTop = true } },
                        icon = { Icon(Icons.Default.EmojiEvents, null) },
                        label = { Text("Past Hunts") },
                        colors = navColors(),
                    )
                }
            }
        },
        containerColor = Theme.charcoal,
    ) { pad ->
        Box(Modifier.padding(pad)) {
            // Every route here is a plain string; the three marked {id} read a string argument,
            // and the rest take none.
            NavHost(
                navController = nav,
                startDestination = "plan",
            ) {
                // Setting tab during composition keeps the bar highlight right when the user
                // returns here with Back, not only when they tap the bar.
                composable("plan") {
                    tab = MainTab.PLAN
                    SearchPlanningScreen(
                        onOpenSettings = { nav.navigate("settings") },
                        onOpenWishlist = { nav.navigate("wishlist") },
                        onOpenNotes = { nav.navigate("notes") },
                        onOpenCheats = { nav.navigate("cheats") },
                        onOpenDropPin = { nav.navigate("drop_pin") },
                        onOpenMapResults = { nav.navigate("map_results") },
                        onOpenHunt = { id -> nav.navigate("hunt/$id") },
                    )
                }
                // Same syncing as the plan route, for the Saved item.
                composable("saved") {
                    tab = MainTab.SAVED
                    SavedTripsScreen(
                        onOpenTrip = { id -> nav.navigate("trip/$id") },
                        onOpenHunt = { id -> nav.navigate("hunt/$id") },
                    )
                }
                // Same syncing for the Past Hunts item.
                composable("hunts") {
                    tab = MainTab.HUNTS
                    PastHuntsScreen(onOpen = { id -> nav.navigate("past/$id") })
                }
                // Back pops to whatever pushed this screen, not necessarily plan.
                composable("map_results") { MapResultsScreen(onBack = { nav.popBackStack() }, onViewRoutes = { nav.navigate("routes") }) }
                // The hunt id from onStartHunt goes straight into the hunt/{id} route.
                composable("routes") {
                    RouteOptionsScreen(
                        onBack = { nav.popBackStack() },
                        onStartHunt = { id -> nav.navigate("hunt/$id") },
                        onReorder = { option ->
                            pendingReorder = option
                            nav.navigate("reorder")
                        },
                    )
                }
                // Reads the option that routes stored in pendingReorder just before navigating;
                // when it is null the destination composes nothing and the user must go Back.
                composable("reorder") {
                    val option = pendingReorder
                    if (option != null) {
                        // On Done, a copy of the option carrying the new storeIDs order replaces
                        // pendingReorder before the pop, so it is in place when routes resumes;
                        // Cancel pops and leaves the original option there.
                        RouteReorderScreen(
                            option = option,
                            onDone = { ids ->
                                pendingReorder = option.copy(storeIDs = ids)
                                nav.popBackStack()
                            },
                            onCancel = { nav.popBackStack() },
                        )
                    }
                }
                // The chosen point is written to NavHolders.dropPinResult before the pop, instead
                // of being passed as a route argument.
                composable("drop_pin") {
                    DropPinScreen(
                        onConfirm = { point -> NavHolders.dropPinResult = point; nav.popBackStack() },
                        onBack = { nav.popBackStack() },
                    )
                }

                // A missing id argument becomes the empty string rather than null, so the screen
                // always gets a String.
                composable("hunt/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) {
                    val id = it.arguments?.getString("id") ?: ""
                    ActiveHuntScreen(tripId = id, onClose = { nav.popBackStack() })
                }
                // Add stop reuses this trip's own id, not an id coming from the screen.
                composable("trip/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) {
                    val id = it.arguments?.getString("id") ?: ""
                    TripDetailScreen(tripId = id, onBack = { nav.popBackStack() }, onStartHunt = { huntId -> nav.navigate("hunt/$huntId") }, onAddStop = { nav.navigate("add_stop/$id") })
                }

                // Same empty-string default for a missing id as the other argument routes.
                composable("add_stop/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) {
                    val id = it.arguments?.getString("id") ?: ""
                    AddStopScreen(tripId = id, onBack = { nav.popBackStack() })
                }

                // After cloning, the tab is set to Saved and saved is pushed on top of this detail
                // screen, so Back from there returns here.
                composable("past/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) {
                    val id = it.arguments?.getString("id") ?: ""
                    PastHuntDetailScreen(tripId = id, onBack = { nav.popBackStack() }, onCloned = { tab = MainTab.SAVED; nav.navigate("saved") })
                }
                // Series and single items open in separate routes, each taking its own id.
                composable("wishlist") { WishlistScreen(onBack = { nav.popBackStack() }, onOpenSeries = { id -> nav.navigate("wishlist_series/$id") }, onOpenSingle = { id -> nav.navigate("wishlist_single/$id") }, onQuickList = { nav.navigate("wishlist_quick") }, onCompleted = { nav.navigate("wishlist_done") }) }
                // The id is passed to the screen as seriesId.
                composable("wishlist_series/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) {
                    val id = it.arguments?.getString("id") ?: ""
                    WishlistSeriesDetailScreen(seriesId = id, onBack = { nav.popBackStack() })
                }
                // The id is passed to the screen as itemId.
                composable("wishlist_single/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) {
                    val id = it.arguments?.getString("id") ?: ""
                    WishlistSingleDetailScreen(itemId = id, onBack = { nav.popBackStack() })
                }
                // Opens the same series and single detail routes as the full wishlist, so both
                // lists share those screens.
                composable("wishlist_quick") { WishlistQuickListScreen(onBack = { nav.popBackStack() }, onOpenSeries = { id -> nav.navigate("wishlist_series/$id") }, onOpenSingle = { id -> nav.navigate("wishlist_single/$id") }) }
                composable("wishlist_done") { WishlistCompletedScreen(onBack = { nav.popBackStack() }) }
                composable("notes") { NotesListScreen(onBack = { nav.popBackStack() }) }
                composable("cheats") { HuntCheatsScreen(onBack = { nav.popBackStack() }) }
                // onEditStores pushes edit_stores above settings, so its Back lands here.
                composable("settings") {
                    // Clearing all data only pops back to the previous screen here; nothing else in
                    // this graph reacts to it.
                    SettingsScreen(onBack = { nav.popBackStack() }, onEditStores = { nav.navigate("edit_stores") }, onCleared = { nav.popBackStack() })
                }
                composable("edit_stores") {
                    EditStoresScreen(onBack = { nav.popBackStack() })
                }
            }
        }
    }
}

/**
 * Built once per item call; selected items use teal icon and text over a gunmetal indicator, and
 * unselected items use chalkMuted.
 */
@Composable
private fun navColors() = NavigationBarItemDefaults.colors(
    selectedIconColor = Theme.teal,
    selectedTextColor = Theme.teal,
    indicatorColor = Theme.gunmetal,
    unselectedIconColor = Theme.chalkMuted,
    unselectedTextColor = Theme.chalkMuted,
)
