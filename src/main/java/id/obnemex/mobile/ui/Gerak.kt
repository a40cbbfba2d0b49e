/*
 * Motion helpers: a staggered fade-in, a clickable that shrinks while pressed, a soft bluish
 * shadow and a count-up for a number inside text. The stateful helpers use composed or remember,
 * so every element gets its own animation state, driven from a LaunchedEffect.
 */
package id.obnemex.mobile.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

// Animasi masuk bertahap: memudar sambil naik; urutan [i] menunda 60 ms per langkah.
fun Modifier.muncul(i: Int): Modifier = composed {
    val a = remember { Animatable(0f) }
    // Because the effect is keyed on Unit, the entrance plays once per entry into composition. For
    // example, i = 3 waits 180 ms and then runs the 380 ms tween.
    LaunchedEffect(Unit) {
        delay(60L * i)
        a.animateTo(1f, tween(380, easing = FastOutSlowInEasing))
    }
    // The offset shrinks as alpha grows: at a = 0.5 the element is half transparent and sits 9 dp
    // below its place.
    graphicsLayer { alpha = a.value; translationY = (1f - a.value) * 18.dp.toPx() }
}

// Bisa ditekan: mengecil sedikit selama ditekan, dengan riak bawaan tema.
fun Modifier.tekan(onClick: () -> Unit): Modifier = composed {
    val sumber = remember { MutableInteractionSource() }
    val ditekan by sumber.collectIsPressedAsState()
    val skala by animateFloatAsState(if (ditekan) 0.97f else 1f, label = "tekan")
    // Sharing sumber with clickable makes the pressed state follow touches. graphicsLayer is the
    // outer modifier, so the ripple scales together with the content.
    graphicsLayer { scaleX = skala; scaleY = skala }
        .clickable(sumber, LocalIndication.current, role = Role.Button, onClick = onClick)
}

// Bayangan lembut kebiruan bersudut [sudut] setinggi [tinggi].
fun Modifier.bayangan(sudut: Dp, tinggi: Dp): Modifier = shadow(
    tinggi, RoundedCornerShape(sudut), clip = false,
    ambientColor = Warna.biru.copy(alpha = 0.12f), spotColor = Warna.biru.copy(alpha = 0.2f),
)

/** Angka di dalam teks (mis. "1.299") dihitung naik dari 0 saat tampil; teks lain apa adanya. */
@Composable
fun String.teksHidup(): String {
    // Digits from the whole string are joined into one number, so "1.299" gives 1299. When there
    // are no digits, or the value is beyond Int, the text is returned unchanged.
    val n = filter { it.isDigit() }.toIntOrNull() ?: return this
    val a = remember { Animatable(0f) }
    // The target changes with n, and the animation then runs from the current value, not from
    // zero.
    LaunchedEffect(n) { a.animateTo(n.toFloat(), tween(900, easing = FastOutSlowInEasing)) }
    // If the formatted n does not occur in the text, replace finds nothing and the text stays
    // static.
    return replace(angka(n), angka(a.value.roundToInt()))
}
