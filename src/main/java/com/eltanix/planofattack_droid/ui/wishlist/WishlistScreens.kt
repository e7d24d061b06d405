/*
 * Compose screens for a wishlist of figures that belong to a series and of single figures. Each
 * screen collects the repository's series, items and singles flows with collectAsState, and
 * recomposes whenever those flows emit. Navigation goes out through the callbacks passed in.
 * Adding, renaming and deleting happen inside a screen: remembered boolean flags swap the whole
 * screen for an editor or add a confirm dialog. Writes run through suspend helpers launched on the
 * screen's rememberCoroutineScope. The editors hand those helpers the field's MutableState and a
 * lambda that clears the flag. The new data then comes back through the flows rather than through
 * local state.
 */
package com.eltanix.planofattack_droid.ui.wishlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.model.WishlistSeriesPreset
import com.eltanix.planofattack_droid.ui.components.PrimaryButton
import com.eltanix.planofattack_droid.ui.components.SecondaryButton
import com.eltanix.planofattack_droid.ui.components.SectionLabel
import com.eltanix.planofattack_droid.ui.plan.ConfirmDialog
import com.eltanix.planofattack_droid.ui.plan.HudField
import com.eltanix.planofattack_droid.ui.plan.ScreenHeader
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel

import kotlinx.coroutines.launch

/** Wishlist home: series and singles, with links to the quick list and the completed list. */
@Composable
fun WishlistScreen(
    onBack: () -> Unit,
    onOpenSeries: (String) -> Unit,
    onOpenSingle: (String) -> Unit,
    onQuickList: () -> Unit,
    onCompleted: () -> Unit,
) {
    // Each flow starts from an empty list. On the first frame, before the flows emit, the screen
    // shows "No series yet." and "No singles yet." even when data exists.
    val repo = app().repository
    val series by repo.series.collectAsState(initial = emptyList())
    val items by repo.items.collectAsState(initial = emptyList())
    val singles by repo.singles.collectAsState(initial = emptyList())
    // These flags are remembered state and are not saved, so a recreated screen opens on the list,
    // not in the editor. The series flag is checked first, so only one editor shows at a time.
    var addingSeries by remember { mutableStateOf(false) }
    var addingSingle by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // The editors replace the whole screen; the early return keeps the list from also composing.
    if (addingSeries) {
        // The null argument marks a new series rather than a rename. The closing lambda lets the
        // save helper decide when the editor goes away, and it is the field's state itself that is
        // passed on. The trailing block fills NameEditor's extra slot, so the presets appear below
        // Save.
        NameEditor("New Series", "Series name", "", onSave = { saveSeriesEditor(repo, null, { addingSeries = false }, it) }, onCancel = { addingSeries = false }) {
            Spacer(Modifier.height(16.dp))
            SectionLabel("OR PICK A PRESET")
            Spacer(Modifier.height(8.dp))
            // Each preset row saves directly through saveSeriesPreset, without the name field. The
            // row passes the same closing lambda as Save.
            WishlistSeriesPreset.entries.forEach { preset ->
                Row(
                    Modifier.fillMaxWidth().hudPanel().clickable { scope.launch { saveSeriesPreset(repo, preset) { addingSeries = false } } }.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(painterResource(preset.imageRes), contentDescription = null, modifier = Modifier.size(44.dp))
                    Spacer(Modifier.width(12.dp))
                    Text(preset.name, color = Theme.chalk, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(8.dp))
            }
        }
        // Without this return, the wishlist Column below would compose under the editor in the
        // same frame.
        return
    }
    if (addingSingle) {
        // This mirrors the series editor. Null means a new single, and singles have no preset
        // section.
        NameEditor("New Single", "Figure name", "", onSave = { saveSingleEditor(repo, null, { addingSingle = false }, it) }, onCancel = { addingSingle = false })
        return
    }

    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Wishlist", onBack)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            LinkRow("Quick List", onQuickList)
            Spacer(Modifier.height(8.dp))
            LinkRow("Completed", onCompleted)
            Spacer(Modifier.height(16.dp))
            SectionLabel("SERIES")
            Spacer(Modifier.height(8.dp))
            if (series.isEmpty()) Text("No series yet.", color = Theme.chalkMuted)
            // Figures are counted by filtering the whole items list on seriesId for every series,
            // each time the screen recomposes. For example, three figures with one found show "1/3
            // found", and a series with no figures shows "0/0 found".
            series.forEach { s ->
                val mine = items.filter { it.seriesId == s.id }
                WishlistRow(s.name, "${mine.count { it.isFound }}/${mine.size} found") { onOpenSeries(s.id) }
                Spacer(Modifier.height(8.dp))
            }
            SecondaryButton("Add Series") { addingSeries = true }
            Spacer(Modifier.height(16.dp))
            SectionLabel("SINGLES")
            Spacer(Modifier.height(8.dp))
            if (singles.isEmpty()) Text("No singles yet.", color = Theme.chalkMuted)
            singles.forEach { single ->
                WishlistRow(single.name, if (single.isFound) "Found" else null) { onOpenSingle(single.id) }
                Spacer(Modifier.height(8.dp))
            }
            SecondaryButton("Add Single") { addingSingle = true }
        }
    }
}

/** One series: its figures by position, found toggles, add figure, rename and delete. */
@Composable
fun WishlistSeriesDetailScreen(seriesId: String, onBack: () -> Unit) {
    val repo = app().repository
    val series by repo.series.collectAsState(initial = emptyList())
    val items by repo.items.collectAsState(initial = emptyList())
    var renaming by remember { mutableStateOf(false) }
    var addingItem by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Nothing is drawn until the series is loaded, nor once it is deleted.
    val current = series.firstOrNull { it.id == seriesId } ?: return

    // Passing current, instead of null, lets the save helper treat this as a rename of the
    // existing series. NameEditor starts from its current name.
    if (renaming) {
        NameEditor("Rename Series", "Series name", current.name, onSave = { saveSeriesEditor(repo, current, { renaming = false }, it) }, onCancel = { renaming = false })
        return
    }
    if (addingItem) {
        // The new figure is tied to this series by seriesId. onDone clears the flag whether the
        // figure was saved or the header's back was used.
        ItemEditor(seriesId, onDone = { addingItem = false })
        return
    }

    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader(current.name, onBack)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            // Figures are shown in position order, whatever order the items flow gives.
            val mine = items.filter { it.seriesId == seriesId }.sortedBy { it.position }
            if (mine.isEmpty()) Text("No figures in this series yet.", color = Theme.chalkMuted)
            mine.forEach { item ->
                Row(Modifier.fillMaxWidth().hudPanel().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(item.positionLabel, color = Theme.teal, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(10.dp))
                    Text(item.name, modifier = Modifier.weight(1f), color = Theme.chalk)
                    // The toggle changes nothing locally. The row's label flips only after the
                    // helper's write comes back through the items flow.
                    FoundToggle(item.isFound) { scope.launch { toggleItemFound(repo, item) } }
                }
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(8.dp))
            PrimaryButton("Add Figure") { addingItem = true }
            Spacer(Modifier.height(8.dp))
            SecondaryButton("Rename Series") { renaming = true }
            Spacer(Modifier.height(8.dp))
            SecondaryButton("Delete Series") { confirmDelete = true }
        }
    }
    // onBack runs only after deleteSeries returns, which removes the series' figures first.
    if (confirmDelete) ConfirmDialog("Delete this series?", "Its figures will be deleted with it.",
        "Delete", onConfirm = { scope.launch { repo.deleteSeries(current); onBack() } }, onCancel = { confirmDelete = false })
}

/** One single: found toggle, rename and delete. */
@Composable
fun WishlistSingleDetailScreen(itemId: String, onBack: () -> Unit) {
    val repo = app().repository
    val singles by repo.singles.collectAsState(initial = emptyList())
    var renaming by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // As with the series screen, nothing is drawn until the single appears in the flow, and
    // nothing once it has been removed.
    val current = singles.firstOrNull { it.id == itemId } ?: return

    if (renaming) {
        NameEditor("Rename Single", "Figure name", current.name, onSave = { saveSingleEditor(repo, current, { renaming = false }, it) }, onCancel = { renaming = false })
        return
    }

    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader(current.name, onBack)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            // Both the status text and the button label below come from current.isFound. They flip
            // together when the singles flow re-emits after a toggle.
            Text(if (current.isFound) "Found" else "Still hunting", color = if (current.isFound) Theme.successGreen else Theme.chalkMuted, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            PrimaryButton(if (current.isFound) "Mark Not Found" else "Mark Found") { scope.launch { toggleSingleFound(repo, current) } }
            Spacer(Modifier.height(8.dp))
            SecondaryButton("Rename Single") { renaming = true }
            Spacer(Modifier.height(8.dp))
            SecondaryButton("Delete Single") { confirmDelete = true }
        }
    }
    // Deleting and leaving the screen are both handed to deleteSingleAndBack, so the order of the
    // two is set there.
    if (confirmDelete) ConfirmDialog("Delete this single?", "It will be removed from your wishlist.",
        "Delete", onConfirm = { scope.launch { deleteSingleAndBack(repo, current, onBack) } }, onCancel = { confirmDelete = false })
}

/** What is still to find, plus whatever was found today; tapping opens the series or the single. */
@Composable
fun WishlistQuickListScreen(onBack: () -> Unit, onOpenSeries: (String) -> Unit, onOpenSingle: (String) -> Unit) {
    val repo = app().repository
    val series by repo.series.collectAsState(initial = emptyList())
    val items by repo.items.collectAsState(initial = emptyList())
    val singles by repo.singles.collectAsState(initial = emptyList())
    // Which figures and singles belong here is decided by belongsOnQuickList. This screen only
    // lists figures first and then singles.
    val quickItems = items.filter { it.belongsOnQuickList() }
    val quickSingles = singles.filter { it.belongsOnQuickList() }
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Quick List", onBack)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            if (quickItems.isEmpty() && quickSingles.isEmpty()) Text("Nothing left to hunt.", color = Theme.chalkMuted)
            quickItems.forEach { item ->
                val seriesName = series.firstOrNull { it.id == item.seriesId }?.name ?: ""
                // Every figure on this list that is marked found gets " · Found today" appended to
                // its detail line.
                WishlistRow(item.name, "$seriesName · ${item.positionLabel}" + if (item.isFound) " · Found today" else "") {
                    // A figure with a null seriesId has nothing to open, so tapping it does
                    // nothing.
                    item.seriesId?.let(onOpenSeries)
                }
                Spacer(Modifier.height(8.dp))
            }
            quickSingles.forEach { single ->
                WishlistRow(single.name, "Single" + if (single.isFound) " · Found today" else "") { onOpenSingle(single.id) }
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

/** Everything found, figures and singles alike. */
@Composable
fun WishlistCompletedScreen(onBack: () -> Unit) {
    val repo = app().repository
    val series by repo.series.collectAsState(initial = emptyList())
    val items by repo.items.collectAsState(initial = emptyList())
    val singles by repo.singles.collectAsState(initial = emptyList())
    // Found figures and singles keep the order their flows give them. Unlike the detail screen,
    // nothing here is sorted.
    val foundItems = items.filter { it.isFound }
    val foundSingles = singles.filter { it.isFound }
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Completed", onBack)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            if (foundItems.isEmpty() && foundSingles.isEmpty()) Text("Nothing found yet.", color = Theme.chalkMuted)
            foundItems.forEach { item ->
                val seriesName = series.firstOrNull { it.id == item.seriesId }?.name ?: ""
                // No click handler is passed, so the rows on this list cannot be tapped.
                WishlistRow(item.name, "$seriesName · ${item.positionLabel}")
                Spacer(Modifier.height(8.dp))
            }
            foundSingles.forEach { single ->
                WishlistRow(single.name, "Single")
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

// === Local pieces ===========================================================

/** Full-screen name field with Save; [onSave] gets the field's state, as the save helpers take it. */
@Composable
private fun NameEditor(
    title: String,
    label: String,
    initial: String,
    onSave: suspend (MutableState<String>) -> Unit,
    onCancel: () -> Unit,
    extra: @Composable () -> Unit = {},
) {
    // The field is remembered with no key. It takes initial only on first composition and keeps
    // the user's text if initial changes later.
    val name = remember { mutableStateOf(initial) }
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader(title, onCancel)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            HudField(name.value, { name.value = it }, label)
            Spacer(Modifier.height(12.dp))
            // The MutableState itself is handed over, so the save helper reads the current text
            // and can write back to the field. The editor stays open until the helper runs the
            // caller's closing lambda.
            PrimaryButton("Save") { scope.launch { onSave(name) } }
            // The extra content sits after Save, inside the scrolling column, so a long preset
            // list scrolls with the field.
            extra()
        }
    }
}

/** New figure in a series; blanks are left to saveItemEditor's defaults. */
@Composable
private fun ItemEditor(seriesId: String, onDone: () -> Unit) {
    val repo = app().repository
    // All three fields are kept as raw strings. Turning position and set size into values, and
    // filling in any blanks, is left to saveItemEditor.
    val name = remember { mutableStateOf("") }
    val position = remember { mutableStateOf("") }
    val setSize = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().cockpitBackground()) {
        // The header's back calls onDone, which closes the editor without saving.
        ScreenHeader("New Figure", onDone)
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            HudField(name.value, { name.value = it }, "Figure name")
            HudField(position.value, { position.value = it }, "Position")
            HudField(setSize.value, { setSize.value = it }, "Set size")
            Spacer(Modifier.height(12.dp))
            // onDone goes to the helper together with the three field states, so closing after a
            // save is decided there.
            PrimaryButton("Save") { scope.launch { saveItemEditor(repo, seriesId, onDone, name, position, setSize) } }
        }
    }
}

@Composable
private fun LinkRow(text: String, onClick: () -> Unit) {
    // The whole panel is the tap target. The ">" marks it as a link to another screen.
    Row(Modifier.fillMaxWidth().hudPanel().clickable(onClick = onClick).padding(14.dp), verticalAlignment = Alignment.Top) {
        Text(text, modifier = Modifier.weight(1f), color = Theme.chalk, fontWeight = FontWeight.Bold)
        Text(">", color = Theme.teal)
    }
}

@Composable
private fun WishlistRow(title: String, detail: String?, onClick: (() -> Unit)? = null) {
    Row(
        Modifier.fillMaxWidth().hudPanel().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text(title, color = Theme.chalk, fontWeight = FontWeight.Bold)
            // A null detail drops the second line entirely rather than showing an empty one.
            detail?.let { Text(it, color = Theme.chalkMuted, fontSize = 13.sp) }
        }
    }
}

@Composable
private fun FoundToggle(found: Boolean, onClick: () -> Unit) {
    // The same tap target toggles both ways; tapping "Found" unmarks the figure.
    Text(
        if (found) "✓ Found" else "Mark found",
        modifier = Modifier.clickable(onClick = onClick),
        color = if (found) Theme.successGreen else Theme.teal,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}
