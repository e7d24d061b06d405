package com.eltanix.planofattack_droid

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot

/** Lets the splash run out: waits until the Plan tab's bottom bar shows. */
fun AndroidComposeTestRule<*, *>.passSplash() {
    // Fifteen seconds gives the splash room to finish. The wait fails the test if the bar never
    // appears.
    waitUntil(15_000) { onAllNodesWithText("Past Hunts").fetchSemanticsNodes().isNotEmpty() }
}

/** Every text on the screen, top to bottom as the semantics tree holds it. */
fun AndroidComposeTestRule<*, *>.screenTexts(): List<String> {
    val texts = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        // Text fields hold their content as EditableText rather than Text, so it is read
        // separately.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
        node.children.forEach(::walk)
    }
    // The unmerged tree keeps each text inside a merged control as its own entry, so labels inside
    // buttons are listed too.
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return texts
}
