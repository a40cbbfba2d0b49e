/*
 * Lays out three equal-width summary tiles in one row. Each tile shows a dash until the Beranda
 * data is non-null, and each tile opens a different screen when tapped.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.RingkasKaca
import id.obnemex.mobile.ui.angka

// Baris 3 angka (Surat hari ini · Bulan ini · Template di kios).
@Composable
fun ColumnScope.BarisRingkasanBeranda(b: Beranda?, keSurat: (FilterSurat) -> Unit, nav: NavHostController) {
    // Each tile gets weight 1f, so the three tiles share the row width equally after the two 8 dp
    // gaps.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // A tap opens the letter list filtered with "hari". A null b shows "–" instead of the
        // formatted number.
        RingkasKaca("Surat hari ini", b?.let { angka(it.suratHariIni) } ?: "–", Modifier.weight(1f)) { keSurat(FilterSurat("hari")) }
        RingkasKaca("Bulan ini", b?.let { angka(it.suratBulanIni) } ?: "–", Modifier.weight(1f)) { nav.pindahTab("laporan") }
        // Shows active over total, so 4 and 10 give "4/10". A tap calls nav.pindahTab with
        // "template".
        RingkasKaca("Template di kios", b?.let { "${it.templateAktif}/${it.templateTotal}" } ?: "–", Modifier.weight(1f)) { nav.pindahTab("template") }
    }
}
