/*
 * Shared Compose pieces for the plan sub-screens: a header with a back action, a yes-or-cancel
 * dialog and a styled text input. None of them holds state of its own. Each one draws from the
 * arguments it is given and reports taps or edits through the callbacks passed in. The caller
 * therefore owns the visible value, whether the dialog is shown, and any navigation. Colours all
 * come from the shared `Theme`, so restyling happens there and not here.
 */
package com.eltanix.planofattack_droid.ui.plan

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltanix.planofattack_droid.ui.theme.Theme

/** Sub-screen header: back chevron and a slanted title. */
@Composable
fun ScreenHeader(title: String, onBack: () -> Unit) {
    // The fixed padding keeps the chevron clear of the screen edge and gives every sub-screen the
    // same header height.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The click sits on the 36 dp icon itself, which is the whole touch target; "Back" is its
        // accessibility description.
        Icon(
            Icons.Filled.ChevronLeft, "Back",
            modifier = Modifier.size(36.dp).clickable(onClick = onBack),
            tint = Theme.teal,
        )
        Text(title, color = Theme.chalk, fontSize = 22.sp, fontStyle = FontStyle.Italic, fontWeight = FontWeight.Black)
    }
}

/** Two-button confirmation dialog; tapping outside counts as cancel. */
@Composable
fun ConfirmDialog(title: String, message: String, confirmLabel: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
    // Neither button closes the dialog by itself. Both `onConfirm` and `onCancel` must stop
    // showing it, as `SearchPlanningScreen` does by resetting `confirmEnd` in each.
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel, color = Theme.flame, fontWeight = FontWeight.Bold) } },
        dismissButton = { TextButton(onClick = onCancel) { Text("Cancel", color = Theme.chalkMuted) } },
        title = { Text(title, color = Theme.chalk, fontWeight = FontWeight.Black) },
        text = { Text(message, color = Theme.chalkMuted) },
        containerColor = Theme.charcoalElevated,
    )
}

/** Outlined text field in the cockpit palette. */
@Composable
fun HudField(value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier = Modifier, singleLine: Boolean = true) {
    // The field is controlled and shows only `value`, so `onValueChange` must write the text back
    // into the caller's state or typed characters vanish. `fillMaxWidth` is added after the
    // caller's modifier, so a `weight(1f)` passed in still applies.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = modifier.fillMaxWidth(),
        singleLine = singleLine,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Theme.chalk,
            unfocusedTextColor = Theme.chalk,
            focusedBorderColor = Theme.teal,
            unfocusedBorderColor = Theme.gunmetal,
            focusedLabelColor = Theme.teal,
            unfocusedLabelColor = Theme.chalkMuted,
            cursorColor = Theme.teal,
        ),
    )
}
