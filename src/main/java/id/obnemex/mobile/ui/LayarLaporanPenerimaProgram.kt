/*
 * Shows recipients per assistance program as green horizontal bars from laporan.bantuan, with each
 * label passed through labelBantuan before drawing. A tap opens the "bansos" resident list through
 * keWarga.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Laporan

// Penerima per program — batang mendatar, tiap batang bisa ditap
// untuk daftar warga penerima program itu.
class LayarLaporanPenerimaProgram(private val laporan: Laporan, private val keWarga: (ArahWarga) -> Unit) {
    @Composable
    operator fun ColumnScope.invoke() {
        KepalaKartu("Penerima per program", Icons.Rounded.VolunteerActivism, Warna.hijau, Warna.hijau50)
        Spacer(Modifier.height(8.dp))
        // The tapped bar carries the converted label, so the program code is found by matching
        // that label in JENIS_BANTUAN. When no entry matches, the shown label itself is sent as
        // jenisBantuan.
        if (laporan.bantuan.isEmpty()) Text("Belum ada data bantuan.", color = Warna.redup)
        else BatangMendatar(laporan.bantuan.map { it.copy(label = labelBantuan(it.label)) }, warna = Warna.hijau) { b ->
            keWarga(ArahWarga("bansos", jenisBantuan = JENIS_BANTUAN.find { it.label == b.label }?.kode ?: b.label))
        }
    }
}
