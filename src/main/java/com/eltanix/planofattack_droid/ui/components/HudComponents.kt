/*
 * Compose widgets for the hunt HUD: a title, a score badge, pickers for search radius, hours and
 * case letter, a pulsing icon, a draggable pill, counter rows, buttons and chips. Most of them
 * take the current value and report changes through callbacks, so the caller holds the state and
 * must pass the updated value back before the display changes. RadiusSlider and ActiveHuntPill are
 * the exceptions: each keeps some state of its own in remember. Colours, shapes and the hudPanel
 * background all come from Theme.
 */
package com.eltanix.planofattack_droid.ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltanix.planofattack_droid.R
import com.eltanix.planofattack_droid.model.HuntCheatsCatalog
import com.eltanix.planofattack_droid.model.SearchRadius
import com.eltanix.planofattack_droid.model.TimeFormatting
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.hudPanel
import com.eltanix.planofattack_droid.ui.theme.SpeedTitleStyle
import kotlin.math.roundToInt

/** Chalk title with a gradient underline. */
@Composable
fun ChalkboardTitle(text: String = "Plan of Attack", size: Int = 38) {
    // The title is uppercased before display, and the underline width grows with the font size;
    // the default size 38 gives a 91.2 dp wide bar.
    val upper = text.uppercase()
    val style = SpeedTitleStyle.copy(fontSize = size.sp)
    Column {
        Text(upper, style = style, color = Theme.chalk)
        Box(
            modifier = Modifier
                .width((size * 2.4f).dp)
                .height(4.dp)
                .background(Theme.flameGradient, RoundedCornerShape(50)),
        )
    }
}

/** Score badge: teal with "+N" when positive, red when negative, neutral at zero. */
@Composable
fun ScoreBadge(score: Int) {
    val bg = when {
        score > 0 -> Theme.teal
        score < 0 -> Theme.mutedRed
        else -> Theme.scoreNeutral
    }
    // Negative scores already get a minus sign from toString, and zero prints as a bare "0".
    val label = if (score > 0) "+$score" else score.toString()
    Text(
        text = label,
        modifier = Modifier
            .background(bg, RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = Theme.charcoal,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}

// MARK: - Sliders

@Composable
fun RadiusSlider(miles: Int, onChange: (Int) -> Unit) {
    // Dynamic max: starts at 10, or at a radius already above it, grows by one mile each time the
    // user drags to the current max (up to 25) and collapses back to 10 when the user drags below 10.
    var unlockedMax by remember { mutableIntStateOf(miles.coerceAtLeast(10)) }
    // The remember has no key, so miles seeds unlockedMax only on first composition, and later
    // changes to miles do not reset it. The seed can be above 25 (miles 30 gives 30), which is why
    // the visible max is clamped to 10..25 here.
    val max = unlockedMax.coerceIn(10, 25)
    // Rebuilt whenever the current max or onChange changes.
    val handleChange: (Float) -> Unit = remember(max, onChange) {
        { raw ->
            val next = raw.roundToInt().coerceIn(5, max)
            // The value is reported before the range grows, so it never exceeds the current max.
            // For example, at max 10 a drag to 10 reports 10 and raises unlockedMax to 11, and the
            // next recomposition uses the range 5..11.
            onChange(next)
            // Drag to the max → expand by one mile, up to 25.
            if (next >= max && unlockedMax < 25) {
                // Each callback that lands on the current max adds one mile, so drag events held
                // at the right end keep raising the limit until it reaches 25.
                unlockedMax = (unlockedMax + 1).coerceAtMost(25)
            }
            // Drag below 10 → collapse back to 10.
            if (next < 10) {
                // This cannot fire on the same callback as the expansion above, because max is
                // never below 10.
                unlockedMax = 10
            }
        }
    }
    Column(
        modifier = Modifier.hudPanel().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("SEARCH RADIUS", color = Theme.teal, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // The label shows the caller's miles, not the raw drag position, so it changes only after
        // onChange feeds a new value back.
        Text(
            "$miles mi",
            color = Theme.chalk,
            fontSize = 22.sp,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight.Black,
        )
        // Slider counts steps without the two endpoints, so integer stops from 5 to max need
        // max-5-1 steps. At max 10 that gives 4 steps and the stops 5, 6, 7, 8, 9 and 10.
        Slider(
            value = miles.toFloat(),
            onValueChange = handleChange,
            valueRange = 5f..max.toFloat(),
            steps = (max - 5 - 1).coerceAtLeast(0),
            colors = SliderDefaults.colors(
                thumbColor = Theme.teal,
                activeTrackColor = Theme.teal,
                inactiveTrackColor = Theme.gunmetal,
            ),
        )
        // The hint tells the user how to expand the range until the limit reaches 25.
        Text(
            text = if (max < 25) "max $max mi · drag past 10 to expand"
            else "max 25 mi",
            color = Theme.chalkMuted,
            fontSize = 12.sp,
        )
    }
}

@Composable
fun HourStepper(hours: Double, onChange: (Double) -> Unit, label: String = "AVAILABLE TIME") {
    // Hours not found among the available steps fall back to the third step.
    val steps = SearchRadius.availableHourSteps
    // A match needs exact Double equality, so a computed value such as 1.4999 misses. The buttons
    // then step from the fallback index while the label still shows the caller's hours.
    val idx = steps.indexOfFirst { it == hours }.let { if (it >= 0) it else 2 }
    Column(
        modifier = Modifier.hudPanel().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(label, color = Theme.teal, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The minus button is disabled at the first step, so steps[idx - 1] never reads index
            // -1.
            CircleIconButton(
                enabled = idx > 0,
                onClick = { onChange(steps[idx - 1]) },
            )
            Text(
                TimeFormatting.hoursOnly(hours),
                color = Theme.chalk,
                fontSize = 22.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Black,
            )
            // The plus button is disabled at the last step, so steps[idx + 1] stays in bounds.
            CircleIconButton(
                add = true,
                enabled = idx < steps.lastIndex,
                onClick = { onChange(steps[idx + 1]) },
            )
        }
    }
}

@Composable
fun CircleIconButton(add: Boolean = false, enabled: Boolean = true, onClick: () -> Unit) {
    // When disabled, clickable ignores taps and the icon turns muted, but the circle is still
    // drawn; add picks the plus icon over the minus icon.
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(Theme.gunmetal, CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            if (add) Icons.Filled.Add else Icons.Filled.Remove,
            contentDescription = null,
            tint = if (enabled) Theme.teal else Theme.chalkMuted,
        )
    }
}

/** Case Letter selector: chevrons around a large current letter, plus a row of all letters. */
@Composable
fun CaseLetterSlider(letter: String, onChange: (String) -> Unit) {
    val letters = HuntCheatsCatalog.boxLetters
    // A letter not in the catalog gives indexOf -1, which is raised to 0, so the chevrons then
    // step from the first letter.
    val idx = letters.indexOf(letter).coerceAtLeast(0)
    Column(
        modifier = Modifier.hudPanel().padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("CASE LETTER", color = Theme.teal, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Adding size before the modulo keeps the index non-negative so the left chevron
            // wraps. With idx 0 and 5 letters, (0 - 1 + 5) % 5 = 4, the last letter.
            Icon(
                Icons.Filled.ChevronLeft, null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable { onChange(letters[(idx - 1 + letters.size) % letters.size]) },
                tint = Theme.teal,
            )
            Text(
                letter,
                color = Theme.chalk,
                fontSize = 42.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Black,
            )
            // The right chevron wraps the other way: from the last index, (size - 1 + 1) % size =
            // 0, the first letter.
            Icon(
                Icons.Filled.ChevronRight, null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable { onChange(letters[(idx + 1) % letters.size]) },
                tint = Theme.teal,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Highlighting compares each entry with the letter string rather than idx, so an
            // unknown letter highlights no chip even though the chevrons act from index 0. Any
            // chip can be tapped to jump straight to that letter.
            letters.forEach { l ->
                Text(
                    l,
                    modifier = Modifier
                        .background(
                            if (l == letter) Theme.teal else Color.Transparent,
                            RoundedCornerShape(4.dp),
                        )
                        .clickable { onChange(l) }
                        .padding(horizontal = 5.dp, vertical = 2.dp),
                    color = if (l == letter) Theme.charcoal else Theme.chalkMuted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

@Composable
fun PulsingTreasureHuntIcon(size: Int = 28, onClick: () -> Unit) {
    // Scale runs from 1.0 to 1.12 over 1150 ms, then reverses, and repeats forever. Because scale
    // comes after size, the layout stays size.dp while the drawing grows by up to 12%.
    val transition = rememberInfiniteTransition(label = "pulse")
    val scale by transition.animateFloat(1.0f, 1.12f, infiniteRepeatable(tween(1150), RepeatMode.Reverse), label = "scale")
    Image(
        painter = painterResource(R.drawable.treasure_hunt_icon),
        contentDescription = "Hunt Cheats",
        modifier = Modifier
            .size(size.dp)
            .scale(scale)
            .clickable(onClick = onClick),
        contentScale = ContentScale.Fit,
    )
}

/** Draggable floating "Hunt active" pill; tapping it restores the hunt view. */
@Composable
fun ActiveHuntPill(stopLabel: String, offsetX: Float, offsetY: Float, onOffset: (Float, Float) -> Unit, onRestore: () -> Unit) {
    // Both offsets are seeded from the parameters only on first composition, so later changes to
    // offsetX or offsetY are ignored. The caller learns the position only through onOffset.
    var dx by remember { mutableFloatStateOf(offsetX) }
    var dy by remember { mutableFloatStateOf(offsetY) }
    Box(
        modifier = Modifier
            .offset { IntOffset(dx.roundToInt(), dy.roundToInt()) }
            .background(
                Brush.horizontalGradient(listOf(Theme.amber, Theme.ember)),
                RoundedCornerShape(50),
            )
            .pointerInput(Unit) {
                // The pointerInput key is Unit, so the handler is installed once. Each change is
                // consumed and each drag delta is added to the running offset. The lambda form of
                // offset reads dx and dy during placement, so the pill moves without recomposing.
                detectDragGestures { change, drag ->
                    change.consume()
                    dx += drag.x
                    dy += drag.y
                    // The running total is reported, not the delta, so the caller can store it and
                    // pass it back as the start offset next time.
                    onOffset(dx, dy)
                }
            }
            .clickable(onClick = onRestore)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Text("Hunt active · $stopLabel", color = Theme.charcoal, fontWeight = FontWeight.Bold)
    }
}

// MARK: - Buttons / section labels

@Composable
fun SectionLabel(text: String) {
    // This uses the same teal 12 sp bold style as the panel headers, with added letter spacing.
    Text(text, color = Theme.teal, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
}

@Composable
fun CounterRow(label: String, lifetime: Int, added: Int, accent: Color, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().hudPanel().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Column {
            Text(label, color = Theme.chalkMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // The total shown is lifetime plus added, in the accent colour once this stop has
            // added anything. For example, lifetime 7 with 2 added shows 9 and "+2 this stop".
            Text(
                "${lifetime + added}",
                color = if (added > 0) accent else Theme.chalk,
                fontSize = 26.sp,
                fontWeight = FontWeight.Black,
            )
            // The "this stop" line appears only for a positive added count.
            if (added > 0) Text("+$added this stop", color = accent, fontSize = 12.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Minus stays enabled while either count is positive, for example lifetime 3 with
            // added 0, so onMinus must decide which count to lower. Plus is always enabled.
            CircleIconButton(enabled = added > 0 || lifetime > 0, onClick = onMinus)
            CircleIconButton(add = true, onClick = onPlus)
        }
    }
}

@Composable
fun PrimaryButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // A click handler is attached only when enabled. The disabled fill is a two-stop gradient of
    // one colour, so both branches pass a Brush to background.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier)
            .background(
                if (enabled) Theme.flameGradient else Brush.linearGradient(listOf(Theme.gunmetal, Theme.gunmetal)),
                RoundedCornerShape(Theme.cornerRadius),
            )
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 18.sp, fontStyle = FontStyle.Italic, fontWeight = FontWeight.Black)
    }
}

@Composable
fun SecondaryButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // Disabling only removes the click handler; the fill and the border look the same either way.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier)
            .background(Theme.charcoalElevated, RoundedCornerShape(Theme.cornerRadius))
            .border(1.dp, Theme.teal.copy(alpha = 0.35f), RoundedCornerShape(Theme.cornerRadius))
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Theme.chalk, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun OptionChip(text: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first, so its sizing wraps the chip's background. Selected chips
    // get the nitro gradient, a solid teal border and dark text; the chip stays tappable whether
    // selected or not.
    Text(
        text = text,
        modifier = modifier
            .background(
                if (selected) Theme.nitroGradient
                else Brush.linearGradient(listOf(Theme.charcoalElevated, Theme.charcoalElevated)),
                RoundedCornerShape(Theme.cornerRadius),
            )
            .border(
                1.dp,
                if (selected) Theme.teal else Theme.teal.copy(alpha = 0.14f),
                RoundedCornerShape(Theme.cornerRadius),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        color = if (selected) Theme.charcoal else Theme.chalk,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
    )
}
