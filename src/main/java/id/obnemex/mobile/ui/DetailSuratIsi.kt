/*
 * Renders the body of a letter's detail card from the single SuratRingkas held in the constructor.
 * It shows a header row with avatar, name, NIK and status badge, then a divider, four info rows,
 * an optional rejection note and a prompt to view the full-size letter.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountBox
import androidx.compose.material.icons.rounded.DeviceHub
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Print
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.SuratRingkas

// Isi kartu pada layar Detail surat.
class DetailSuratIsi(private val surat: SuratRingkas) {

    /**
     * As an operator extension on ColumnScope, it can be called as a plain function from inside
     * any Column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Avatar(nama = surat.nama, ukuran = 50.dp)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the name column the width left over after the avatar and spacer,
            // which pushes the status badge to the row's right end.
            Column(Modifier.weight(1f)) {
                Text(surat.nama ?: "-", style = MaterialTheme.typography.titleMedium)
                Text(
                    "NIK ${surat.nik ?: "-"}",
                    color = Warna.redup, style = MaterialTheme.typography.bodySmall
                )
            }
            LencanaStatus(surat.status)
        }
        Spacer(Modifier.height(10.dp))
        Garis()
        BarisInfo("Kanal", surat.kanal, Icons.Rounded.DeviceHub)
        // Only a sumber of exactly "kios" gives the label "Kios". Any other value, including null,
        // gives "Petugas".
        BarisInfo(
            if (surat.sumber == "kios") "Kios" else "Petugas", surat.petugas,
            Icons.Rounded.AccountBox
        )
        BarisInfo("Waktu cetak", tanggalJam(surat.waktu), Icons.Rounded.Schedule)
        // For example, a jumlahCetak of 3 shows as "3 kali".
        BarisInfo("Jumlah cetak", "${surat.jumlahCetak} kali", Icons.Rounded.Print)
        // The note needs both conditions: a status of "ditolak" with a reason of only spaces still
        // shows nothing.
        if (surat.status == "ditolak" && !surat.alasanTolak.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            KotakCatatan(
                "Alasan ditolak: ${surat.alasanTolak}", Icons.Rounded.ErrorOutline,
                Warna.merah, Warna.merah50
            )
        }
        Spacer(Modifier.height(6.dp))
        TeksLihat("Lihat surat ukuran penuh")
    }
}
