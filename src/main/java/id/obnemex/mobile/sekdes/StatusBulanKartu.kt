/*
 * Draws this month's letter statuses as a donut built from three counts. A tap on a status opens
 * the letter list filtered by that status and the current month and year.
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
import id.obnemex.mobile.ui.DonatStatus
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.Warna

import java.util.Calendar

// Donat status surat bulan ini.
@Composable
fun ColumnScope.StatusBulanKartu(d: Beranda, keSurat: (FilterSurat) -> Unit) {
    KepalaKartu("Status surat bulan ini", warna = Warna.hijau)
    Text("Tekan status untuk melihat suratnya", color = Warna.redup, style = MaterialTheme.typography.bodySmall)
    Spacer(Modifier.height(8.dp))
    // Calendar.MONTH is zero-based, so March reads as 2 and the filter receives 3.
    val calKartu = Calendar.getInstance()
    // A missing key counts as zero, so an empty map draws a donut of three zeros.
    DonatStatus(d.statusBulan["berhasil"] ?: 0, d.statusBulan["diproses"] ?: 0, d.statusBulan["ditolak"] ?: 0) { st ->
        keSurat(FilterSurat(st, calKartu[Calendar.MONTH] + 1, calKartu[Calendar.YEAR]))
    }
}
