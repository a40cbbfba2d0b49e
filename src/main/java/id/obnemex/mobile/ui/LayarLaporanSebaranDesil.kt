/*
 * Shows the decile distribution as orange horizontal bars from laporan.desil, passing maksBaris =
 * 10. A tap opens the "warga" list through keWarga, filtered to the decile read from the bar's
 * label.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Laporan

// Sebaran desil — batang mendatar,
// tiap batang bisa ditap untuk daftar warga di desil itu.
class LayarLaporanSebaranDesil(private val laporan: Laporan, private val keWarga: (ArahWarga) -> Unit) {
    @Composable
    operator fun ColumnScope.invoke() {
        KepalaKartu("Sebaran desil", Icons.Rounded.BarChart, Warna.oranye, Warna.oranye50)
        Spacer(Modifier.height(8.dp))
        // On a tap, the decile is built from every digit in the label joined together. "Desil 3"
        // gives 3, and a label without digits sends desil as null.
        if (laporan.desil.isEmpty()) Text("Belum ada data desil.", color = Warna.redup)
        else BatangMendatar(laporan.desil, warna = Warna.oranye, maksBaris = 10) { b ->
            keWarga(ArahWarga("warga", desil = b.label.filter { it.isDigit() }.toIntOrNull()))
        }
    }
}
