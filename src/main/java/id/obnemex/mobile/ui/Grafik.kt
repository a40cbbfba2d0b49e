/*
 * Draws three animated Compose charts from counts: a vertical bar chart and a horizontal bar list,
 * both fed lists of Label items (text plus jumlah), and a donut of three status totals with a
 * legend. Each chart reads a 0-to-1 progress value from animasiMasuk and multiplies it into bar
 * heights, arc sweeps or bar widths, so every chart grows in when its key changes. Colors come
 * from Warna and LocalWarnaPeran. Legend rows and horizontal bars become tappable through tekan
 * only when a callback is given.
 */
package id.obnemex.mobile.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Label

/* =====================================================================
   Komponen grafik buatan sendiri (Canvas).
   ===================================================================== */

@Composable
private fun animasiMasuk(kunci: Any): Float {
    // remember is keyed on kunci, so a changed key creates a fresh Animatable at 0 and the entry
    // animation replays instead of staying at 1.
    val a = remember(kunci) { Animatable(0f) }
    // The effect shares the same key, so it starts one 800 ms FastOutSlowIn run per key. Returning
    // a.value reads it during composition, which makes the caller recompose on every frame.
    LaunchedEffect(kunci) { a.animateTo(1f, tween(800, easing = FastOutSlowInEasing)) }
    return a.value
}

/** Grafik batang vertikal; batang ke-[sorot] (indeks dari kiri) disorot. */
@Composable
fun GrafikBatang(
    data: List<Label>,
    modifier: Modifier = Modifier,
    tinggi: Dp = 150.dp,
    sorot: Int = data.lastIndex,
) {
    // The largest count sets the full bar height. coerceAtLeast(1) avoids dividing by zero for an
    // empty or all-zero list: all zeros give maks 1 and every fraction 0.
    val maks = (data.maxOfOrNull { it.jumlah } ?: 0).coerceAtLeast(1)
    // Keyed on the list itself, so only a list that is not equal to the previous one restarts the
    // animation.
    val prog = animasiMasuk(data)
    Column(modifier) {
        Row(
            Modifier.fillMaxWidth().height(tinggi),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom,
        ) {
            // Every bar column gets weight 1, and the label row below uses the same weight, so
            // each label sits under its bar.
            data.forEachIndexed { i, d ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The value is highlighted only when i equals sorot. With the default
                    // lastIndex, an empty list gives -1 and nothing matches.
                    Text(
                        d.jumlah.toString(),
                        color = if (i == sorot) Warna.biru else Warna.redup,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    Spacer(Modifier.height(4.dp))
                    // Bar share of maks, scaled by progress, floored at 0.03 so zero values still
                    // show a sliver. Example: jumlah 5, maks 20, prog 1 gives 0.25.
                    val frac = (d.jumlah.toFloat() / maks * prog).coerceAtLeast(0.03f)
                    // 24dp is subtracted to leave room for the value text and spacer above the
                    // bar. With tinggi 150dp and frac 0.25, the bar is 126dp times 0.25, which is
                    // 31.5dp.
                    val t = (tinggi - 24.dp) * frac
                    Box(
                        Modifier
                            .width(22.dp)
                            .height(t)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                if (i == sorot) Brush.verticalGradient(LocalWarnaPeran.current.reversed())
                                else Brush.verticalGradient(listOf(Warna.biru100, Warna.biru50)),
                            ),
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
            data.forEachIndexed { i, d ->
                Text(
                    d.label,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    color = if (i == sorot) Warna.teks else Warna.redup,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/** Donat status: selesai / diproses / ditolak. Tap legenda untuk drill-down. */
@Composable
fun DonatStatus(
    selesai: Int,
    diproses: Int,
    ditolak: Int,
    modifier: Modifier = Modifier,
    ukuran: Dp = 120.dp,
    onStatus: ((String) -> Unit)? = null,
) {
    // Negative sums are clamped to 0, which skips the colored arcs and shows 0 in the center.
    val total = (selesai + diproses + ditolak).coerceAtLeast(0)
    // Keyed on the total, so a new split between statuses with the same total does not replay the
    // animation.
    val prog = animasiMasuk(total)
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(ukuran), contentAlignment = Alignment.Center) {
            Canvas(Modifier.fillMaxSize()) {
                // Stroke thickness is 14% of the shorter side; at 120dp that is 16.8dp. The arc
                // box is inset by half of it so the stroke stays inside the canvas.
                val tebal = size.minDimension * 0.14f
                val st = Stroke(width = tebal, cap = StrokeCap.Round)
                val inset = tebal / 2
                val ukuranBusur = Size(size.width - tebal, size.height - tebal)
                // track latar
                drawArc(
                    color = Warna.biru50, startAngle = 0f, sweepAngle = 360f, useCenter = false,
                    topLeft = Offset(inset, inset), size = ukuranBusur,
                    style = Stroke(width = tebal),
                )
                if (total > 0) {
                    // -90 degrees is the top of the circle, and arcs run clockwise from there.
                    var mulai = -90f
                    // selesai (hijau), diproses (kuning), lalu ditolak (merah)
                    for ((n, w) in listOf(selesai to Warna.statusHijau, diproses to Warna.statusKuning, ditolak to Warna.merah)) {
                        if (n <= 0) continue
                        // Each status gets its share of 360 degrees times progress. Example:
                        // counts 6, 3 and 1 with total 10 give 216, 108 and 36 degrees.
                        val sapu = (360f * n / total) * prog
                        // Starting 2 degrees late and drawing 4 degrees less leaves gaps between
                        // segments. The minimum of 1 degree keeps very small shares visible.
                        drawArc(
                            color = w, startAngle = mulai + 2f, sweepAngle = (sapu - 4f).coerceAtLeast(1f),
                            useCenter = false, topLeft = Offset(inset, inset), size = ukuranBusur, style = st,
                        )
                        // The next segment starts after this segment's full untrimmed sweep, so
                        // the gaps stay even.
                        mulai += sapu
                    }
                }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("$total", style = MaterialTheme.typography.headlineSmall)
                Text("surat", color = Warna.redup, style = MaterialTheme.typography.bodySmall)
            }
        }
        Spacer(Modifier.width(18.dp))
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            // A null onStatus yields null lambdas and non-tappable rows. Otherwise each row
            // reports a fixed key, and the key for Selesai is "berhasil", not its label.
            Legenda("Selesai", selesai, Warna.statusHijau, onStatus?.let { { it("berhasil") } })
            Legenda("Diproses", diproses, Warna.statusKuning, onStatus?.let { { it("diproses") } })
            Legenda("Ditolak", ditolak, Warna.merah, onStatus?.let { { it("ditolak") } })
        }
    }
}

@Composable
private fun Legenda(label: String, n: Int, warna: Color, onClick: (() -> Unit)? = null) {
    // Tap handling and a faint tint in the row's color are added only when onClick is non-null.
    // The clip comes first so both follow the rounded shape.
    Row(
        Modifier
            .clip(RoundedCornerShape(12.dp))
            .let { if (onClick != null) it.tekan(onClick).background(warna.copy(alpha = 0.08f)) else it }
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(10.dp).clip(CircleShape).background(warna))
        Spacer(Modifier.width(8.dp))
        // The fixed 72dp label width lines up the counts across the three rows.
        Text(label, color = Warna.teks2, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.width(72.dp))
        Text("$n", style = MaterialTheme.typography.titleSmall)
        // The chevron appears only on tappable rows.
        if (onClick != null) {
            Spacer(Modifier.width(4.dp))
            Text("›", color = warna, style = MaterialTheme.typography.titleSmall)
        }
    }
}

/** Grafik batang mendatar.
 *  [onBaris] menjadikan tiap baris tombol (drill-down). */
@Composable
fun BatangMendatar(
    data: List<Label>,
    modifier: Modifier = Modifier,
    warna: Color = Warna.biru,
    maksBaris: Int = 6,
    pelangi: Boolean = false,
    onBaris: ((Label) -> Unit)? = null,
) {
    // Only the first maksBaris items are drawn, and maks is taken from those, so the largest shown
    // row fills the full width.
    val tampil = data.take(maksBaris)
    val maks = (tampil.maxOfOrNull { it.jumlah } ?: 0).coerceAtLeast(1)
    // Keyed on the full list, so any change to it replays the animation, even one beyond the shown
    // rows.
    val prog = animasiMasuk(data)
    Column(modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        tampil.forEachIndexed { i, d ->
            val w = if (pelangi) Warna.cerah[(Warna.cerah.indexOf(warna).coerceAtLeast(0) + i) % Warna.cerah.size] else warna
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .let { if (onBaris != null) it.tekan { onBaris(d) } else it }
                    .padding(horizontal = 4.dp, vertical = 2.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        d.label, style = MaterialTheme.typography.bodyMedium,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    Text("${d.jumlah}", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold), color = w)
                    if (onBaris != null) Text("  ›", color = w, style = MaterialTheme.typography.titleSmall)
                }
                Spacer(Modifier.height(6.dp))
                Canvas(Modifier.fillMaxWidth().height(8.dp)) {
                    // A faint full-width track is drawn first. The filled bar is then the row's
                    // share of maks times progress: jumlah 3 with maks 12 fills a quarter.
                    drawRoundRect(w.copy(alpha = 0.12f), cornerRadius = CornerRadius(size.height / 2))
                    drawRoundRect(
                        Brush.horizontalGradient(listOf(w, w.copy(alpha = 0.6f))),
                        size = Size(size.width * (d.jumlah.toFloat() / maks) * prog, size.height),
                        cornerRadius = CornerRadius(size.height / 2),
                    )
                }
            }
        }
    }
}
