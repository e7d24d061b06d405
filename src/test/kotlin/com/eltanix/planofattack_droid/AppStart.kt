package com.eltanix.planofattack_droid

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.MapServicesStub
import java.io.File

/**
 * The start command (README): the stand-in map services on localhost, then the app as a user opens
 * it — PlanOfAttackApp from the manifest, MainActivity, the splash let run out. Prints the text on
 * the screen and writes target/app-start.png. Run by name only: `mvn -B test -Dtest=AppStart`.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Started before the splash passes, so the app's first map requests reach it.
        println("Map services stand-in at ${MapServicesStub.start()}")
        rule.passSplash()
        rule.waitForIdle()
        println("On screen:\n" + rule.screenTexts().joinToString("\n") { "  $it" })
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path resolves against the test's working directory.
        val out = File("target/app-start.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath} (${view.width}x${view.height})")
    }
}
