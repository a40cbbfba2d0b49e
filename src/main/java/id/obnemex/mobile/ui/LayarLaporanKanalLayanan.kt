/*
 * Shows letter counts per service channel as horizontal bars drawn from laporan.sumber. Tapping a
 * bar turns its label into a channel filter value and sends keSurat a copy of the period filter
 * with only filter replaced, so the list keeps the same period.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DeviceHub
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Laporan

// Kanal layanan (web/kios/manual) — batang mendatar,
// tiap batang bisa ditap untuk daftar surat berdasarkan kanal.
class LayarLaporanKanalLayanan(private val laporan: Laporan, private val keSurat: (FilterSurat) -> Unit, private val periode: FilterSurat) {
    @Composable
    operator fun ColumnScope.invoke() {
        KepalaKartu("Kanal layanan", Icons.Rounded.DeviceHub, Warna.sian, Warna.sian50)
        Spacer(Modifier.height(8.dp))
        if (laporan.sumber.isEmpty()) Text("Belum ada surat.", color = Warna.redup)
        else BatangMendatar(laporan.sumber, warna = Warna.sian) { b ->
            keSurat(periode.copy(filter = when {
                // The "Kios" prefix check is case-sensitive, while "sekdes" and "manual" match
                // anywhere in the label ignoring case. Every other label becomes "web"; for
                // example, "Input Manual" gives "manual".
                b.label.startsWith("Kios") -> "kios"
                b.label.contains("sekdes", true) || b.label.contains("manual", true) -> "manual"
                else -> "web"
            }))
        }
    }
}
