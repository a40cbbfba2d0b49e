/*
 * Small building blocks for the district home cards: a collapsible village header, label–value
 * rows, equal-width number columns, today's letter counts and an action shortcut. They share the
 * Warna palette and Material typography. JudulAkordeon is the only one that keeps state: one
 * saveable open flag. Kolom is an extension on RowScope, so it can only be placed inside a Row,
 * where its weight splits the width evenly. HariIni is built from three of these Kolom columns.
 */
package id.obnemex.mobile.pusat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.ui.BarisMenu
import id.obnemex.mobile.ui.Lencana
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.angka

// ---------------- Bagian kartu beranda pusat ----------------

/** Baris desa yang bisa dibuka-tutup: nama, kios online dari seluruh perangkat, dan masalahnya. */
@Composable
internal fun JudulAkordeon(
    nama: String,
    kios: Int,
    totalPerangkat: Int,
    probDesa: Int,
    isi: @Composable ColumnScope.() -> Unit,
) {
    // rememberSaveable lets the open flag survive configuration changes. Because nama is its key,
    // a different village name starts the row closed again.
    val buka = rememberSaveable(nama) { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth()) {
        // clip comes before clickable so the ripple stays inside the rounded shape. padding comes
        // after clickable so the padded area also responds to taps.
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).clickable { buka.value = !buka.value }
                .padding(horizontal = 10.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(nama, style = MaterialTheme.typography.titleSmall)
                // For example, kios = 3 and totalPerangkat = 5 give "3/5 kios online".
                Text("$kios/$totalPerangkat kios online", color = Warna.redup, style = MaterialTheme.typography.bodySmall)
            }
            // The problem badge appears only for a positive count; zero or a negative value shows
            // nothing.
            if (probDesa > 0) Lencana("$probDesa masalah", Warna.merah, Warna.merah50)
            Icon(if (buka.value) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore, null, tint = Warna.samar)
        }
        // isi is composed only while the row is open, and its content leaves composition once the
        // exit animation ends.
        AnimatedVisibility(buka.value) {
            Column(Modifier.padding(start = 10.dp, end = 10.dp, bottom = 12.dp)) { isi() }
        }
    }
}

/** Baris label–nilai; [bar] memberi garis penanda di kiri, [danger] mewarnai merah. */
@Composable
internal fun Baris(label: String, nilai: String, bar: Boolean = false, danger: Boolean = false) {
    // The danger colour is used for the value text, and also for the marker bar when bar is set.
    val warna = if (danger) Warna.merah else Warna.teks
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        if (bar) {
            // The marker is a 4 × 18 dp pill, red when danger is set and green otherwise.
            Box(Modifier.width(4.dp).height(18.dp).clip(RoundedCornerShape(50)).background(if (danger) Warna.merah else Warna.hijau))
            Spacer(Modifier.width(8.dp))
        }
        // weight(1f) gives the label all the leftover width, which pushes the value to the end of
        // the row.
        Text(label, color = Warna.teks2, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        Text(nilai, color = warna, style = MaterialTheme.typography.titleSmall)
    }
}

/** Satu kolom angka dalam baris (lebar dibagi rata). */
@Composable
internal fun RowScope.Kolom(label: String, nilai: String, center: Boolean = false, warna: Color = Warna.teks) {
    // Every Kolom in a row takes weight 1, so they share the width evenly: in HariIni each of the
    // three gets a third of what remains after the 8 dp gaps.
    Column(Modifier.weight(1f), horizontalAlignment = if (center) Alignment.CenterHorizontally else Alignment.Start) {
        Text(label, color = Warna.redup, style = MaterialTheme.typography.labelSmall)
        Text(nilai, color = warna, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * Muted labelLarge caption used as a card section heading.
 */
@Composable
internal fun LabelKartu(teks: String) {
    Text(teks, color = Warna.redup, style = MaterialTheme.typography.labelLarge)
}

/** Ringkasan surat hari ini: diproses, selesai, gagal. */
@Composable
internal fun HariIni(nProses: Int, nSelesai: Int, nGagal: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Kolom("Diproses", angka(nProses), center = true, warna = Warna.statusKuning)
        Kolom("Selesai", angka(nSelesai), center = true, warna = Warna.statusHijau)
        // The failure count turns red only when nGagal is above zero; zero keeps the normal text
        // colour.
        Kolom("Gagal", angka(nGagal), center = true, warna = if (nGagal > 0) Warna.merah else Warna.teks)
    }
}

/** Pintasan aksi dalam kartu. */
@Composable
internal fun GrupAksi(judul: String, ket: String, ikon: ImageVector, warna: Color, onClick: () -> Unit) =
    BarisMenu(ikon, judul, ket, warna, warna.copy(alpha = 0.12f), onClick)
