/*
 * Builds the village head's home screen and the ColumnScope card bodies shown on it. BerandaKades
 * starts two loaders: one for devices, and one for this month's report, filtered by the month and
 * year from suratBulanIni. It hands them, with the navigation callbacks, to BerandaKadesContent
 * inside BerandaBingkai, which supplies the Beranda data d. Cards fed by a loader show a dash
 * until that loader holds data.
 */
package id.obnemex.mobile.kades

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Assessment
import androidx.compose.material.icons.rounded.Devices
import androidx.compose.material.icons.rounded.Summarize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.data.Laporan
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.data.Perangkat
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.BarJenis
import id.obnemex.mobile.ui.BarisLabelNilai
import id.obnemex.mobile.ui.BerandaBingkai
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.Pemuat
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.angka
import id.obnemex.mobile.ui.rememberPemuat
import id.obnemex.mobile.ui.suratBulanIni

/** Beranda kepala desa: surat bulan ini, perangkat desa, laporan dan status surat. */
@Composable
fun BerandaKades(
    pengguna: Pengguna,
    nav: NavHostController,
    keSurat: (FilterSurat) -> Unit,
    keWarga: (ArahWarga) -> Unit,
) {
    // Remembered without keys, so the month is fixed at first composition. Both the report query
    // and every tap filter reuse it.
    val bulanIni = remember { suratBulanIni() }
    val perangkat = rememberPemuat { Api.get<Perangkat>("perangkat", mapOf(), PerangkatTypeToken().type) }
    val lap = rememberPemuat {
        Api.get<Laporan>("laporan", mapOf("bulan" to bulanIni.bulan, "tahun" to bulanIni.tahun), LaporanTypeToken().type)
    }
    BerandaBingkai(pengguna, { nav.navigate("profil") }, kepala = { KepalaHalamanKades(it, keSurat, bulanIni, nav, keWarga) }) { d ->
        BerandaKadesContent(nav, keSurat, keWarga, bulanIni, perangkat, lap)(d)
    }
}

/** Kios dan akun desa yang sedang online. */
@Composable
internal fun ColumnScope.perangkatKartu(perangkat: Pemuat<Perangkat>) {
    KepalaKartu("Perangkat desa", Icons.Rounded.Devices, Warna.oranye, Warna.oranye50)
    val p = perangkat.data
    // Shown as online over total: 3 of 5 kiosks online reads "3/5".
    BarisLabelNilai("Kios online", p?.let { "${it.kios.count { k -> k.online }}/${it.kios.size}" } ?: "–")
    BarisLabelNilai("Akun online", p?.let { "${it.akun.count { a -> a.online }}/${it.akun.size}" } ?: "–",
        modifier = Modifier.padding(top = 6.dp))
}

/** Jumlah surat hari ini, bulan ini, dan bulan lalu. */
@Composable
internal fun ColumnScope.ringkasanKartu(d: Beranda) {
    KepalaKartu("Ringkasan surat", Icons.Rounded.Summarize, Warna.biru, Warna.biru50)
    BarisLabelNilai("Hari ini", angka(d.suratHariIni))
    BarisLabelNilai("Bulan ini", angka(d.suratBulanIni), modifier = Modifier.padding(vertical = 6.dp))
    BarisLabelNilai("Bulan lalu", angka(d.suratBulanLalu))
}

/** Laporan bulan ini: total surat dan jenis surat terbanyak; menekan jenis membuka suratnya. */
@Composable
internal fun ColumnScope.laporanKartu(lap: Pemuat<Laporan>, keSurat: (FilterSurat) -> Unit, bulanIni: FilterSurat) {
    KepalaKartu("Laporan bulan ini", Icons.Rounded.Assessment, Warna.ungu, Warna.ungu50)
    val l = lap.data
    BarisLabelNilai("Total surat", l?.let { angka(it.totalSurat) } ?: "–",
        modifier = Modifier.clickable { keSurat(bulanIni) }.padding(bottom = 6.dp))
    // The maximum is taken over every type, not only the three drawn, and bars are scaled against
    // it. Counts 12, 6 and 3 give bars of 1.0, 0.5 and 0.25. It is 0 when the list is empty or
    // missing, which keeps every bar at 0 instead of dividing by zero.
    val maks = l?.jenis?.maxOfOrNull { it.jumlah } ?: 0
    // Takes the first three entries in the order received and destructures each into type and
    // count. Tapping a bar opens this month's letters narrowed to that type.
    l?.jenis?.take(3)?.forEach { (k, v) ->
        BarJenis(k, v, if (maks > 0) v / maks.toFloat() else 0f) { keSurat(bulanIni.copy(jenis = k)) }
    }
}

/** Status surat bulan ini (donat). */
@Composable
internal fun ColumnScope.suratKartu(d: Beranda, keSurat: (FilterSurat) -> Unit, bulanIni: FilterSurat) =
    StatusBulanKartu(d, keSurat, bulanIni)(this)
