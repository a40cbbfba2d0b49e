/*
 * Draws this month's letter status donut inside a card column. Counts come from the Beranda status
 * map; tapping a status hands keSurat the month filter carrying that status.
 */
package id.obnemex.mobile.kades

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.ui.DonatStatus
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.Warna

/**
 * Isi kartu status surat bulan ini di beranda kades: menekan satu status
 * membuka daftar surat bulan ini yang disaring dengan status tersebut.
 */
class StatusBulanKartu(
    private val d: Beranda,
    private val keSurat: (FilterSurat) -> Unit,
    private val bulanIni: FilterSurat,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(kartu: ColumnScope) {
        // Brings the ColumnScope receiver into scope so the children lay out in the card's column.
        with(kartu) {
            KepalaKartu("Status surat bulan ini", warna = Warna.hijau)
            Text("Tekan status untuk melihat suratnya", style = MaterialTheme.typography.bodySmall, color = Warna.redup)
            Spacer(Modifier.height(8.dp))
            val st = d.statusBulan
            // Missing map keys count as zero, so {"berhasil": 4, "ditolak": 1} shows 4 done, 0 in
            // progress and 1 rejected; the status callback copies bulanIni, replacing only its
            // filter, and is rebuilt only when keSurat or bulanIni change.
            DonatStatus(
                selesai = st["berhasil"] ?: 0,
                diproses = st["diproses"] ?: 0,
                ditolak = st["ditolak"] ?: 0,
                onStatus = remember(keSurat, bulanIni) { { s -> keSurat(bulanIni.copy(filter = s)) } },
            )
        }
    }
}
