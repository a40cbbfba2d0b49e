/*
 * Draws the weekly card: a header tinted with the current accent and carrying a muted "Harian"
 * label, a 10 dp gap, then a bar chart built from d.mingguan.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.ui.GrafikBatang
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.LocalAksen
import id.obnemex.mobile.ui.Warna

// Grafik 7 hari terakhir.
@Composable
fun ColumnScope.GrafikMingguanKartu(d: Beranda) {
    // The colour comes from the LocalAksen composition local, so the header follows whatever
    // accent an enclosing provider sets.
    KepalaKartu("Surat 7 hari terakhir", warna = LocalAksen.current) {
        Text("Harian", color = Warna.redup, style = MaterialTheme.typography.labelSmall)
    }
    Spacer(Modifier.height(10.dp))
    // The mingguan data is passed through unchanged, with no filtering or reordering here.
    GrafikBatang(d.mingguan)
}
