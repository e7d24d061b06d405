/*
 * Shows a timed splash screen: a faint grid backdrop, a rotating gradient ring around a hero image
 * that grows into place, and the words "LET'S" and "GO!" above and below it, then calls
 * onFinished. One flag, ignite, is flipped once by a launched effect and drives the 0-to-1 appear
 * animation. A separate infinite transition drives the ring's spin on its own schedule. The same
 * effect waits a fixed time and then hands control back through onFinished.
 */
package com.eltanix.planofattack_droid.ui.splash

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltanix.planofattack_droid.R
import com.eltanix.planofattack_droid.ui.theme.Theme
import com.eltanix.planofattack_droid.ui.theme.cockpitBackground
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    var ignite by remember { mutableStateOf(false) }
    // Once ignite turns true, appear runs from 0 to 1 over 700 ms; the image scale 0.82 + 0.18 *
    // appear goes from 0.82 to 1.0, for example 0.91 halfway.
    val appear by animateFloatAsState(if (ignite) 1f else 0f, tween(700), label = "ignite")
    // The angle loops from 0 to 360 every 8000 ms at constant speed; restarting jumps 360 back to
    // 0, which is the same angle, so the ring shows no jump.
    val spin by rememberInfiniteTransition(label = "spin").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(8000, easing = LinearEasing), RepeatMode.Restart),
        label = "rot",
    )

    // Keyed on Unit, this runs once on entering composition and is not relaunched on
    // recomposition; if the screen leaves composition before the delay ends, the coroutine is
    // cancelled and onFinished is not called.
    LaunchedEffect(Unit) {
        // Starting from false and flipping here lets animateFloatAsState start at 0 and animate;
        // starting at true would show the image at full size with no animation.
        ignite = true
        // The 1800 ms wait counts from launch, so the grow-in ends at 700 ms and the ring keeps
        // spinning for about 1.1 s more.
        delay(1800)
        onFinished()
    }

    Box(
        modifier = Modifier.fillMaxSize().cockpitBackground(),
    ) {
        // Mission-grid backdrop, faintly lit.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The step is in pixels, not dp, so the grid gets denser on higher-density screens; a
            // 1080 px width gets vertical lines at 0, 46, ... 1058, which is 24 lines.
            val step = 46f
            val line = Theme.teal.copy(alpha = 0.05f)
            var x = 0f
            while (x < size.width) {
                drawLine(line, Offset(x, 0f), Offset(x, size.height), strokeWidth = 1f)
                x += step
            }
            var y = 0f
            while (y < size.height) {
                drawLine(line, Offset(0f, y), Offset(size.width, y), strokeWidth = 1f)
                y += step
            }
        }

        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {

            SplashWord("LET'S", appear, fromX = -40f)

            // Spinning gauge ring around the hero portrait.
            Box(contentAlignment = Alignment.Center) {
                Canvas(modifier = Modifier.size(260.dp).rotate(spin)) {
                    // Transparent stops at both ends of the sweep hide the seam at 0 degrees, so
                    // the ring reads as a bright tail that the rotation carries around.
                    drawArc(
                        brush = Brush.sweepGradient(
                            listOf(
                                Theme.teal.copy(alpha = 0f),
                                Theme.teal,
                                Theme.ember,
                                Theme.teal.copy(alpha = 0f),
                            )
                        ),
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        style = Stroke(width = 6f, cap = StrokeCap.Round),
                    )
                }
                // The image is 220 dp inside the 260 dp ring, leaving 20 dp on each side. Scaling
                // changes only drawing, not layout, so the column does not shift while the image
                // grows.
                Image(
                    painter = painterResource(R.drawable.launch_hero),
                    contentDescription = "Let's Go!",
                    modifier = Modifier
                        .size(220.dp)
                        .scale(0.82f + 0.18f * appear)
                        .clip(RoundedCornerShape(48.dp)),
                    contentScale = ContentScale.Crop,
                )
            }

            Spacer(Modifier.height(8.dp))

            SplashWord("GO!", appear, fromX = 40f)
        }
    }
}

/**
 * A large black-italic word in chalk.
 */
@Composable
private fun SplashWord(text: String, appear: Float, fromX: Float) {
    Text(
        text = text,
        modifier = Modifier.scale(1f),
        color = Theme.chalk,
        fontSize = 60.sp,
        fontStyle = FontStyle.Italic,
        fontWeight = FontWeight.Black,
    )
}
