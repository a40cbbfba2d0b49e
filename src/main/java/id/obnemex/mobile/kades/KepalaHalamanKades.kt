/*
 * Renders the Kades home header from a Beranda summary: a tappable card with this month's letter
 * count and its percent change against last month, then a row of three summary tiles. Nothing is
 * drawn while beranda is null. Every tap is routed outward through the keSurat or keWarga
 * callbacks or a nav tab switch, so the caller decides where each one lands.
 */
package id.obnemex.mobile.kades

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.sekdes.pindahTab
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.Lencana
import id.obnemex.mobile.ui.RingkasKaca
import id.obnemex.mobile.ui.angka
import id.obnemex.mobile.ui.tekan
import id.obnemex.mobile.ui.teksHidup
import kotlin.math.roundToInt

/** Isi kepala halaman beranda Kades: jumlah surat bulan ini beserta tren, lalu pintasan ringkasan. */
@Composable
fun ColumnScope.KepalaHalamanKades(
    beranda: Beranda?,
    keSurat: (FilterSurat) -> Unit,
    bulanIni: FilterSurat,
    nav: NavHostController,
    keWarga: (ArahWarga) -> Unit,
) {
    // Kartu surat bulan ini
    beranda?.let { b ->
        val naik = if (b.suratBulanLalu > 0) (((b.suratBulanIni - b.suratBulanLalu) * 100f) / b.suratBulanLalu).roundToInt() else null
        // Tapping anywhere on the card opens the letter list with the caller-supplied bulanIni
        // filter.
        Column(modifier = Modifier.fillMaxWidth().tekan { keSurat(bulanIni) }) {
            Text("Surat bulan ini",
                style = MaterialTheme.typography.bodyMedium, color = Color.White.copy(alpha = 0.8f))
            Row(verticalAlignment = Alignment.Bottom) {
                Text(angka(b.suratBulanIni).teksHidup(),
                    style = MaterialTheme.typography.displaySmall, color = Color.White)
                Spacer(Modifier.width(10.dp))
                // naik is null when last month had no letters, so the badge is hidden instead of
                // dividing by zero; 12 this month against 10 gives 2*100/10 = 20.
                naik?.let {
                    // Only non-negative values get an explicit plus because negatives already
                    // carry their minus, so 8 against 10 reads -20%; no change shows +0% with the
                    // upward colour and arrow.
                    Lencana("${if (it >= 0) "+" else ""}$it% dari bulan lalu",
                        if (it >= 0) Color(0xFF6CF0B2) else Color(0xFFFFB4B4),
                        Color.White.copy(alpha = 0.14f),
                        if (it >= 0) Icons.Rounded.ArrowUpward else Icons.Rounded.ArrowDownward,
                        Modifier.padding(bottom = 8.dp))
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        // Each tile gets weight 1f, so the three split the row width equally.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            RingkasKaca("Hari ini", angka(b.suratHariIni),
                Modifier.weight(1f)) { keSurat(FilterSurat("hari")) }
            // Shows kiosOnline over kiosTotal as raw integers, for example 3/5, not formatted
            // through angka.
            RingkasKaca("Kios online", "${b.kiosOnline}/${b.kiosTotal}",
                Modifier.weight(1f)) { nav.pindahTab("perangkat") }
            RingkasKaca("Data bansos", angka(b.penerimaBansos),
                Modifier.weight(1f)) { keWarga(ArahWarga("bansos")) }
        }
    }
}
