/*
 * Shows the hunt cheat photos for one selected year, either as a grid of box cards, as a single
 * box's detail page, or as one long list for every box. HuntCheatsScreen keeps the year, the open
 * box letter and the all-cheats flag in remembered state, and picks which view to compose from
 * them. Every view takes its box letters from HuntCheatsCatalog.boxLetters and loads its images
 * through CheatImage by drawable name. Found marks are saved in app prefs under keys of the form
 * year-kind-letter; BoxCard only reads them, and CheatPhotoSection reads and toggles them.
 */
package com.eltanix.planofattack_droid.ui.cheats

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltanix.planofattack_droid.app
import com.eltanix.planofattack_droid.R
import com.eltanix.planofattack_droid.model.CheatFindKind
import com.eltanix.planofattack_droid.model.HuntCheatsCatalog
import com.eltanix.planofattack_droid.model.HuntCheatsYear
import com.eltanix.planofattack_droid.ui.components.ChalkboardTitle
import com.eltanix.planofattack_droid.ui.components.OptionChip
import com.eltanix.planofattack_droid.ui.plan.ScreenHeader
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import com.eltanix.planofattack_droid.ui.theme.hudPanel

@Composable
fun HuntCheatsScreen(onBack: () -> Unit) {
    // These three values decide which view is shown; they are remembered only for as long as this
    // composable stays in composition.
    var year by remember { mutableStateOf(HuntCheatsYear.defaultYear) }
    var boxDetail by remember { mutableStateOf<String?>(null) }
    var allCheats by remember { mutableStateOf(false) }

    // An open box detail takes precedence over the all-cheats list, so the list is shown only when
    // no box letter is set.
    boxDetail?.let { letter ->
        BoxCheatDetail(year, letter, onLetter = { boxDetail = it }, onBack = { boxDetail = null })
        // Returning early leaves the grid below uncomposed, so only one view is on screen at a
        // time.
        return
    }
    if (allCheats) {
        AllCheatsYear(year, onBack = { allCheats = false })
        return
    }

    Column(modifier = Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Hunt Cheats", onBack)
        Column(
            modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
        ) {
            ChalkboardTitle("Hunt Cheats", 32)
            Spacer(Modifier.height(8.dp))
            // Each year chip takes an equal share of the row through weight(1f), so the chip width
            // depends on how many entries HuntCheatsYear has.
            Row(Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HuntCheatsYear.entries.forEach { y ->
                    OptionChip(y.title, year == y, Modifier.weight(1f)) { year = y }
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth().hudPanel().clickable { allCheats = true }.padding(14.dp),
            ) {
                Text(
                    year.allCheatsTitle,
                    color = Theme.chalk,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.height(12.dp))
            // Letters are laid out two per row; for five letters A to E this gives rows [A, B],
            // [C, D] and [E].
            HuntCheatsCatalog.boxLetters.chunked(2).forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { letter ->
                        BoxCard(year, letter, Modifier.weight(1f)) { boxDetail = letter }
                    }
                    // A lone last card gets an empty weighted spacer beside it, so it stays half
                    // width instead of stretching across the row.
                    if (row.size == 1) Spacer(Modifier.weight(1f))
                }
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

@Composable
private fun BoxCard(year: HuntCheatsYear, letter: String, modifier: Modifier, onClick: () -> Unit) {
    // Prefs are read directly on each composition rather than held as state, so the badges update
    // only when this card recomposes.
    val prefs = app().prefs
    // For a year value of 2024 and letter A, these keys are "2024-sth-A" and "2024-th-A".
    val sthKey = "${year.year}-sth-$letter"
    val thKey = "${year.year}-th-$letter"
    Column(
        modifier = modifier.hudPanel().clickable(onClick = onClick).padding(10.dp),
    ) {
        Text("BOX $letter", color = Theme.chalk, fontWeight = FontWeight.Black)
        // The card preview always uses the STH image; the TH find appears only as the second
        // badge.
        CheatImage(HuntCheatsCatalog.drawableName(CheatFindKind.STH, letter, year), Modifier.fillMaxWidth().aspectRatio(1.2f))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each badge is shown on its own, so the row can hold zero, one or two flames.
            if (prefs.isCheatCollected(sthKey)) FlameBadge()
            if (prefs.isCheatCollected(thKey)) FlameBadge()
        }
    }
}

@Composable
private fun BoxCheatDetail(year: HuntCheatsYear, letter: String, onLetter: (String) -> Unit, onBack: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader("Box $letter · ${year.year}", onBack)
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Picking a chip calls onLetter, which sets the parent's boxDetail, so the same detail
            // view recomposes for the new letter without returning to the grid.
            HuntCheatsCatalog.boxLetters.forEach { l ->
                OptionChip(l, l == letter) { onLetter(l) }
            }
        }
        Column(
            modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
        ) {
            // STH comes before TH, which matches the order of the badges on BoxCard.
            CheatPhotoSection(year, letter, CheatFindKind.STH)
            Spacer(Modifier.height(16.dp))
            CheatPhotoSection(year, letter, CheatFindKind.TH)
        }
    }
}

@Composable
private fun AllCheatsYear(year: HuntCheatsYear, onBack: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().cockpitBackground()) {
        ScreenHeader(year.allCheatsTitle, onBack)
        Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            // Every box's STH section is listed first, then every TH section, so the same letter
            // appears twice on this page.
            Text("SUPER TREASURE HUNTS", color = Theme.teal, fontWeight = FontWeight.Bold)
            HuntCheatsCatalog.boxLetters.forEach { letter ->
                CheatPhotoSection(year, letter, CheatFindKind.STH)
                Spacer(Modifier.height(10.dp))
            }
            Spacer(Modifier.height(12.dp))
            Text("TREASURE HUNTS", color = Theme.amber, fontWeight = FontWeight.Bold)
            HuntCheatsCatalog.boxLetters.forEach { letter ->
                CheatPhotoSection(year, letter, CheatFindKind.TH)
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}

@Composable
private fun CheatPhotoSection(year: HuntCheatsYear, letter: String, kind: CheatFindKind) {
    val prefs = app().prefs
    // This key follows the same year-kind-letter pattern that BoxCard builds by hand.
    val key = "${year.year}-${kind.raw}-$letter"
    // Because the key is passed to remember, the stored value is read again when the year, kind or
    // letter changes, for example after choosing another box chip.
    var collected by remember(key) { mutableStateOf(prefs.isCheatCollected(key)) }
    val name = HuntCheatsCatalog.drawableName(kind, letter, year)

    Column(modifier = Modifier.hudPanel().padding(12.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("${kind.raw.uppercase()} · Box $letter", color = Theme.chalk, fontWeight = FontWeight.Bold)
            Box(
                modifier = Modifier
                    .clickable {
                        // After toggling, the state is read back from prefs instead of being
                        // flipped locally, so the badge shows whatever prefs actually stored.
                        prefs.toggleCheat(key)
                        collected = prefs.isCheatCollected(key)
                    },
            ) {
                if (collected) FlameBadge() else Text("Mark found", color = Theme.teal, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(8.dp))
        CheatImage(name, Modifier.fillMaxWidth().aspectRatio(1.3f))
    }
}

@Composable
private fun CheatImage(name: String, modifier: Modifier) {
    // Drawables are looked up by name; a missing one shows a placeholder
    val id = app().resources.getIdentifier(name, "drawable", app().packageName)
    // A name that resolves draws the image cropped to fill the given aspect ratio; a name that
    // does not resolve falls through to the placeholder box.
    if (id != 0) {
        Image(
            painter = painterResource(id),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(
            modifier = modifier.background(Theme.gunmetal, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text("TBD", color = Theme.chalkMuted, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun FlameBadge() {
    // The content description is "Collected", so assistive tools can announce the found state.
    Image(
        painter = painterResource(R.drawable.cheat_check_flame),
        contentDescription = "Collected",
        modifier = Modifier.size(22.dp),
    )
}
