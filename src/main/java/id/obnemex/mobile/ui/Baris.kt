/*
 * Stateless Compose building blocks for card content: info and menu rows, scrollable chip choices,
 * proportion bars, a divider, badges and note boxes. Several rows reuse IkonUbin for their icon
 * tile. Colours come from Warna plus the role accent LocalAksen, so chips, bars and hints follow
 * the current role. Callers pass plain values and click callbacks, and the only state kept here is
 * the chip row's scroll position.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/* =====================================================================
   Baris isi kartu, lencana, dan catatan.
   ===================================================================== */

/** Ubin ikon: ikon berwarna di atas kotak bersudut bulat. */
@Composable
fun IkonUbin(ikon: ImageVector, warna: Color, latar: Color, ukuran: Dp, sudut: Dp) {
    Box(
        Modifier.size(ukuran).clip(RoundedCornerShape(sudut)).background(latar),
        contentAlignment = Alignment.Center,
    ) {
        // The icon fills half the tile and is centred by the Box, so a 42 dp tile holds a 21 dp
        // icon.
        Icon(ikon, null, Modifier.size(ukuran / 2), tint = warna)
    }
}

/** Baris label–nilai; nilai kosong tampil sebagai "-". */
@Composable
fun BarisInfo(label: String, nilai: String?, ikon: ImageVector? = null) {
    // The label keeps its natural width and the value takes the rest through weight, so a long
    // value wraps at the right edge instead of pushing the label off.
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (ikon != null) {
            IkonUbin(ikon, Warna.biru, Warna.biru50, 32.dp, 10.dp)
            Spacer(Modifier.width(10.dp))
        }
        Text(label, color = Warna.redup, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(end = 12.dp))
        // Blank values fall back to "-" as well as null ones, so a string of spaces also shows as
        // "-".
        Text(
            nilai?.takeIf { it.isNotBlank() } ?: "-",
            style = MaterialTheme.typography.titleSmall,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(1f),
        )
    }
}

/** Baris label dengan angka di kanan; [warna] mewarnai angkanya. */
@Composable
fun BarisLabelNilai(label: String, nilai: String, warna: Color? = null, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weighted label pushes the number to the right edge.
        Text(label, color = Warna.teks2, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        Text(nilai, color = warna ?: Warna.teks, style = MaterialTheme.typography.titleSmall)
    }
}

/** Baris chip pilihan (kunci to label) yang bisa digulir ke samping. */
@Composable
fun BarisChip(pilihan: List<Pair<String, String>>, terpilih: String, onPilih: (String) -> Unit) {
    // Padding comes after horizontalScroll, so the 18 dp inset is part of the scrolled content.
    // The first chip starts inset but can still scroll under the edge.
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A chip is active when its key equals terpilih. If terpilih matches no key, no chip is
        // highlighted, and duplicate keys highlight every copy. Tapping the active chip still
        // calls onPilih.
        pilihan.forEach { (kunci, label) ->
            val aktif = kunci == terpilih
            // Clip comes before background and clickable so the fill and the ripple are
            // pill-shaped. Padding comes last so the whole pill is the touch target.
            Text(
                label,
                color = if (aktif) Color.White else Warna.teks2,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(if (aktif) LocalAksen.current else Warna.putih)
                    .clickable { onPilih(kunci) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
            )
        }
    }
}

/** Baris menu: ubin ikon, judul, keterangan, dan panah. */
@Composable
fun BarisMenu(ikon: ImageVector, judul: String, sub: String, warna: Color, latar: Color, onClick: () -> Unit) {
    // The row is clipped before clickable so the press ripple follows the 16 dp corners, and
    // padding inside keeps the whole row tappable.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IkonUbin(ikon, warna, latar, 42.dp, 14.dp)
        Spacer(Modifier.width(12.dp))
        // The text column takes the free width, which keeps the chevron at the far right.
        Column(Modifier.weight(1f)) {
            Text(judul, style = MaterialTheme.typography.titleSmall)
            Text(sub, color = Warna.redup, style = MaterialTheme.typography.bodySmall)
        }
        Icon(Icons.Rounded.ChevronRight, null, tint = Warna.samar)
    }
}

/** Batang mendatar satu jenis: label, jumlah, dan batang sepanjang [porsi] (0..1). */
@Composable
fun BarJenis(label: String, jumlah: Int, porsi: Float, onClick: (() -> Unit)? = null) {
    val w = LocalAksen.current
    // Clickable is added only when onClick is given, and the "›" hint below appears under the same
    // condition. A bar without a handler therefore looks and acts static.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(horizontal = 4.dp, vertical = 2.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            Text(angka(jumlah), color = w, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
            if (onClick != null) Text("  ›", color = w, style = MaterialTheme.typography.titleSmall)
        }
        Spacer(Modifier.height(6.dp))
        // The track is the accent colour at 12% alpha, and the inner bar in full accent covers
        // porsi of its width.
        Box(Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(50)).background(w.copy(alpha = 0.12f))) {
            // porsi is clamped to 0..1, so 1.4 draws a full bar and -0.2 draws an empty one.
            Box(Modifier.fillMaxWidth(porsi.coerceIn(0f, 1f)).fillMaxHeight().clip(RoundedCornerShape(50)).background(w))
        }
    }
}

/** Garis pemisah tipis. */
@Composable
fun Garis(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier, thickness = 1.dp, color = Warna.garis)
}

/** Petunjuk bahwa kartu bisa ditekan untuk melihat isinya. */
@Composable
fun TeksLihat(teks: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Rounded.Visibility, null, Modifier.size(16.dp), tint = LocalAksen.current)
        Spacer(Modifier.width(6.dp))
        Text(teks, color = LocalAksen.current, style = MaterialTheme.typography.labelLarge)
    }
}

/** Lencana pil: teks berwarna [warna] di atas [latar], dengan ikon opsional. */
@Composable
fun Lencana(teks: String, warna: Color, latar: Color, ikon: ImageVector? = null, modifier: Modifier = Modifier) {
    // The caller's modifier is applied before clip and background, so any outer size or spacing
    // sits outside the pill.
    Row(
        modifier.clip(RoundedCornerShape(50)).background(latar).padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (ikon != null) {
            Icon(ikon, null, Modifier.size(14.dp), tint = warna)
            Spacer(Modifier.width(4.dp))
        }
        Text(teks, color = warna, style = MaterialTheme.typography.labelMedium)
    }
}

/** Lencana status surat: berhasil (Selesai), diproses, atau ditolak. */
@Composable
fun LencanaStatus(status: String) {
    // Known codes map to fixed label and colour pairs. Any other status is shown in neutral
    // colours with its first letter upper-cased, so "menunggu" becomes "Menunggu".
    val (label, warna, latar) = when (status) {
        "berhasil" -> Triple("Selesai", Warna.statusHijau, Warna.statusHijau50)
        "diproses" -> Triple("Diproses", Warna.statusKuning, Warna.statusKuning50)
        "ditolak" -> Triple("Ditolak", Warna.merah, Warna.merah50)
        else -> Triple(status.replaceFirstChar { it.uppercase() }, Warna.redup, Warna.latar)
    }
    Lencana(label, warna, latar)
}

/** Kotak catatan berikon. */
@Composable
fun KotakCatatan(
    teks: String,
    ikon: ImageVector,
    warna: Color = Warna.biru,
    latar: Color = Warna.biru50,
    modifier: Modifier = Modifier,
) {
    // The Row keeps its default top alignment, so when the text runs to several lines the icon
    // stays beside the first line.
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(latar).padding(12.dp)) {
        Icon(ikon, null, Modifier.size(18.dp), tint = warna)
        Spacer(Modifier.width(10.dp))
        Text(teks, color = warna, style = MaterialTheme.typography.bodySmall)
    }
}
