/*
 * Lays out the village secretary's home screen inside BerandaBingkai: the header gets the summary
 * row, the profile action opens the profil route, and the body lambda receives the loaded data d.
 * That data feeds the weekly chart card, the monthly status card and then the rest of the content
 * from BerandaSekdesContent, in that order. Two small helpers, a large action card and a coloured
 * number with its label, are shared with these cards.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.BerandaBingkai
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KartuAksiBesarUmum
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.angka

/** Beranda sekretaris desa: ringkasan di kepala, aksi cetak manual, statistik, grafik dan status surat. */
@Composable
fun BerandaSekdes(
    pengguna: Pengguna,
    nav: NavHostController,
    keSurat: (FilterSurat) -> Unit,
    keWarga: (ArahWarga) -> Unit,
) = BerandaBingkai(pengguna, { nav.navigate("profil") }, kepala = { BarisRingkasanBeranda(it, keSurat, nav) }) { d ->
    Column(Modifier.padding(start = 18.dp, end = 18.dp, top = 18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Kartu(Modifier.fillMaxWidth()) { GrafikMingguanKartu(d) }
        Kartu(Modifier.fillMaxWidth()) { StatusBulanKartu(d, keSurat) }
    }
    // Called after the two-card column, so its content follows those cards in the body and gets
    // the same d.
    BerandaSekdesContent(keSurat, nav, keWarga)(d)
}

/** Kartu aksi besar beranda sekdes; bentuk umumnya [KartuAksiBesarUmum]. */
@Composable
fun KartuAksiBesar(ikon: ImageVector, judul: String, sub: String, label: String, onClick: () -> Unit) =
    KartuAksiBesarUmum(ikon, judul, sub, label, onClick)

/** Angka kecil berwarna dengan labelnya. */
@Composable
fun MiniStat(nilai: Long, label: String, warna: Color, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // angka takes an Int, so the Long count is narrowed with toInt before formatting.
        Text(angka(nilai.toInt()), color = warna, style = MaterialTheme.typography.titleLarge)
        Text(label, color = Warna.redup, style = MaterialTheme.typography.labelSmall)
    }
}
