/*
 * Shared Compose UI helpers: registering navigation destinations with transitions and a back
 * action, reading an id argument, pull-to-refresh, a role theme, and looping decorative or loading
 * animations. State flows through composition locals. Each destination built by layar provides
 * LocalKembali to its screen. TemaPeran provides the palette, gradient and accent, which
 * LatarHidup and SegarTarik read. Without TemaPeran above them, they fall back to the locals'
 * defaults. Each animated helper owns an infinite transition, so it animates for as long as it
 * stays in composition.
 */
package id.obnemex.mobile.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import kotlin.math.cos
import kotlin.math.sin

/** Aksi kembali dari layar non-beranda; null di beranda. */
val LocalKembali = staticCompositionLocalOf<(() -> Unit)?> { null }

// ----- Transisi antarlayar (halus) -----
fun NavGraphBuilder.layar(
    rute: String,
    nav: NavHostController,
    isi: @Composable (NavBackStackEntry) -> Unit,
) {
    // Pushing a screen fades it in over 260 ms while it slides in from an eighth of the width; on
    // a 1080 px wide screen it starts 135 px to the right. The covered screen only fades. On pop,
    // the leaving screen fades and slides an eighth to the right while the revealed one fades in.
    composable(
        rute,
        enterTransition = {
            fadeIn(tween(260)) + slideInHorizontally(tween(340, easing = FastOutSlowInEasing)) { it / 8 }
        },
        exitTransition = { fadeOut(tween(180)) },
        popEnterTransition = { fadeIn(tween(260)) },
        popExitTransition = {
            fadeOut(tween(200)) + slideOutHorizontally(tween(300)) { it / 8 }
        },
    ) { entri ->
        // Susun sumber kebenaran aksi kembali di sini (sekali) untuk seluruh app.
        val kembali: (() -> Unit)? =
            if (rute == "beranda") null else {
                {
                    // Hanya pop bila memang ada riwayat.
                    if (nav.previousBackStackEntry != null) nav.popBackStack()
                }
            }
        // Provided separately for each destination, so every screen reads its own back action and
        // any composable inside it can reach it without a parameter.
        CompositionLocalProvider(LocalKembali provides kembali) {
            isi(entri)
        }
    }
}

/** Argumen id aman. */
fun NavBackStackEntry.idArg(nama: String = "id"): Int =
    arguments?.getString(nama)?.toIntOrNull() ?: 0

// ----- Tarik-dari-atas segarkan -----
// Membungkus konten agar bisa ditarik untuk muat ulang.
@androidx.compose.material3.ExperimentalMaterial3Api
@Composable
fun SegarTarik(
    menyegarkan: Boolean,
    onSegar: () -> Unit,
    modifier: Modifier = Modifier,
    isi: @Composable BoxScope.() -> Unit,
) {
    // A single remembered state is passed to both the box and the indicator, so the indicator
    // follows the same drag distance the box measures.
    val state = androidx.compose.material3.pulltorefresh.rememberPullToRefreshState()
    // The box does not flip the refreshing flag itself. The caller must set menyegarkan to true
    // when onSegar runs and back to false when loading ends, or the spinner stays up or never
    // shows.
    androidx.compose.material3.pulltorefresh.PullToRefreshBox(
        isRefreshing = menyegarkan,
        onRefresh = onSegar,
        modifier = modifier.fillMaxSize(),
        state = state,
        indicator = {
            androidx.compose.material3.pulltorefresh.PullToRefreshDefaults.Indicator(
                state = state,
                isRefreshing = menyegarkan,
                modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding(),
                containerColor = Color.White,
                color = LocalAksen.current,
            )
        },
        content = isi,
    )
}

// ----- Tema peran -----
val LocalWarnaPeran = staticCompositionLocalOf { listOf(Warna.biruTua, Warna.biru, Warna.sian) }

// Gradasi & aksen yang sadar peran. Default = gradasi utama.
val LocalGradasi = staticCompositionLocalOf { Warna.gradasiUtama }
/**
 * Used by SegarTarik for the indicator colour; this default applies only where no TemaPeran is
 * above.
 */
val LocalAksen = staticCompositionLocalOf { Warna.biru }

/**
 * The role argument does not change the result; every call provides the same four colours.
 */
@Composable
fun TemaPeran(role: String, isi: @Composable () -> Unit) {
    // Semua peran memakai palet yang sama; aksen selaras dengan biru utama.
    val warna = listOf(Color(0xFF0B3BC4), Warna.biru, Color(0xFF2E8BF7), Color(0xFF5FB0FF))
    val aksen = Warna.biru
    // All three locals are provided together so the palette, the gradient built from it and the
    // accent stay consistent. Brush.linearGradient spreads the four colours evenly from top-left
    // to bottom-right.
    CompositionLocalProvider(
        LocalWarnaPeran provides warna,
        LocalGradasi provides Brush.linearGradient(warna),
        LocalAksen provides aksen,
    ) { isi() }
}

// ----- Latar hidup: blob bercahaya + bintang melayang -----
@Composable
fun LatarHidup(modifier: Modifier = Modifier) {
    val t = rememberInfiniteTransition(label = "latar")
    // The phase runs linearly from 0 to 2π in 14 s and then restarts. Because sin and cos at 2π
    // equal their values at 0, the restart causes no visible jump.
    val fase = t.animateFloat(
        0f, (2 * Math.PI).toFloat(),
        infiniteRepeatable(tween(14000, easing = LinearEasing)),
        label = "fase",
    )
    // last() needs a non-empty list. With TemaPeran's four colours, the blobs use the fourth and
    // third colours; with the three-colour default, both use the third.
    val warna = LocalWarnaPeran.current
    Canvas(modifier) {
        // Every position and radius is a fraction of the canvas size, so the scene scales with it.
        // For the first blob, x swings between 0.77w and 0.93w and y between 0.05h and 0.25h. The
        // gradient centre repeats the circle centre so the glow stays centred on its circle.
        val w = size.width; val h = size.height
        // blob besar bercahaya (warna peran) melayang perlahan
        drawCircle(
            brush = Brush.radialGradient(
                listOf(warna.last().copy(alpha = 0.55f), Color.Transparent),
                center = Offset(w * (0.85f + 0.08f * cos(fase.value)), h * (0.15f + 0.1f * sin(fase.value))),
                radius = w * 0.45f,
            ),
            radius = w * 0.45f,
            center = Offset(w * (0.85f + 0.08f * cos(fase.value)), h * (0.15f + 0.1f * sin(fase.value))),
        )
        // The second blob sits near the bottom-left. It swaps sin and cos relative to the first,
        // so the two drift out of step.
        drawCircle(
            brush = Brush.radialGradient(
                listOf((warna.getOrNull(2) ?: Color.White).copy(alpha = 0.45f), Color.Transparent),
                center = Offset(w * (0.1f + 0.06f * sin(fase.value)), h * (0.95f + 0.06f * cos(fase.value))),
                radius = w * 0.38f,
            ),
            radius = w * 0.38f,
            center = Offset(w * (0.1f + 0.06f * sin(fase.value)), h * (0.95f + 0.06f * cos(fase.value))),
        )
        // kilau putih pelan
        drawCircle(Color.White.copy(alpha = 0.08f), radius = w * 0.36f,
            center = Offset(w * (1f + 0.03f * sin(fase.value * 2)), h * 0f))
        // bintang kecil melayang
        drawCircle(Color.White.copy(alpha = 0.1f), radius = w * 0.035f,
            center = Offset(w * (0.62f + 0.05f * cos(fase.value * 2)), h * (0.35f + 0.12f * sin(fase.value))))
        // Terms using fase * 2 complete two cycles per 14 s loop and still end where they began.
        drawCircle(Color.White.copy(alpha = 0.14f), radius = w * 0.018f,
            center = Offset(w * (0.3f + 0.06f * sin(fase.value * 2)), h * (0.25f + 0.08f * cos(fase.value * 2))))
        drawCircle(Color.White.copy(alpha = 0.12f), radius = w * 0.024f,
            center = Offset(w * (0.78f + 0.04f * sin(fase.value)), h * (0.72f + 0.1f * cos(fase.value * 2))))
    }
}

// Animasi melayang bolak-balik.
fun Modifier.melayang(jarak: Float = 10f, durasi: Int = 2600): Modifier = composed {
    // composed gives each modified element its own remembered transition, so separate uses do not
    // share one animation.
    val t = rememberInfiniteTransition(label = "melayang")
    // Reverse mode moves between -jarak and +jarak and back; with the defaults that is ±10 px,
    // taking 2.6 s in each direction.
    val y = t.animateFloat(
        -jarak, jarak,
        infiniteRepeatable(tween(durasi, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "y",
    )
    // graphicsLayer shifts only the drawing, not the layout, so neighbouring elements never move.
    this.graphicsLayer { translationY = y.value }
}

// ----- Titik denyut -----
@Composable
fun TitikDenyut(warna: Color, modifier: Modifier = Modifier) {
    val t = rememberInfiniteTransition(label = "denyut")
    // Scale and alpha share the same 1400 ms duration and Restart mode. The ring therefore grows
    // from 1× to 2.4× while fading from 0.45 to 0 in sync, then snaps back.
    val s = t.animateFloat(
        1f, 2.4f,
        infiniteRepeatable(tween(1400), RepeatMode.Restart), label = "s",
    )
    val a = t.animateFloat(
        0.45f, 0f,
        infiniteRepeatable(tween(1400), RepeatMode.Restart), label = "a",
    )
    // The outer box fixes the size at 10 dp; the scaled ring draws outside it without changing the
    // layout.
    Box(modifier.size(10.dp), contentAlignment = Alignment.Center) {
        // RoundedCornerShape(50) means a 50 percent corner radius, which gives a circle.
        Box(
            Modifier.size(10.dp).graphicsLayer { scaleX = s.value; scaleY = s.value; alpha = a.value }
                .clip(RoundedCornerShape(50)).background(warna),
        )
        // The solid 8 dp core is drawn after the ring, so it stays on top and always visible.
        Box(Modifier.size(8.dp).clip(RoundedCornerShape(50)).background(warna))
    }
}

// ----- Kerangka memuat (shimmer) -----
@Composable
fun KerangkaMemuat(baris: Int = 4, modifier: Modifier = Modifier) {
    val t = rememberInfiniteTransition(label = "kilau")
    // x sweeps from -1 to 2 in 1.3 s, then jumps back to -1.
    val x = t.animateFloat(
        -1f, 2f,
        infiniteRepeatable(tween(1300, easing = LinearEasing)), label = "x",
    )
    // x.value is read during composition, so the brush is rebuilt every frame. At x = -1 the
    // bright band spans -600 to -200 px, left of the shapes; at x = 2 it starts at 1200 px.
    // Between those positions the clamped edge colour fills the rest.
    val kilau = Brush.linearGradient(
        listOf(Color(0xFFE9EEFA), Color(0xFFF7F9FF), Color(0xFFE9EEFA)),
        start = Offset(x.value * 600f, 0f),
        end = Offset(x.value * 600f + 400f, 200f),
    )
    // Coordinates are local to each shape that uses the brush, so all placeholders sweep in step.
    Column(modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // A baris of zero leaves only the padded empty column. Each row's index is passed to
        // muncul.
        repeat(baris) { i ->
            Row(Modifier.fillMaxWidth().muncul(i).clip(RoundedCornerShape(20.dp)).background(Color.White).padding(14.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(46.dp).clip(RoundedCornerShape(15.dp)).background(kilau))
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text placeholders whatever width remains after the 46 dp
                // square and the 12 dp gap.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Two bars at 70 and 45 percent of the remaining width suggest a title line
                    // and a shorter subtitle line.
                    Box(Modifier.fillMaxWidth(0.7f).height(12.dp).clip(RoundedCornerShape(6.dp)).background(kilau))
                    Box(Modifier.fillMaxWidth(0.45f).height(10.dp).clip(RoundedCornerShape(6.dp)).background(kilau))
                }
            }
        }
    }
}
