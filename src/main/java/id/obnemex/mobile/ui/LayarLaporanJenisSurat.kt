package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Article
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Laporan

// Surat per jenis — batang mendatar,
// tiap batang bisa ditap untuk melompat ke daftar surat jenis tertentu.
class LayarLaporanJenisSurat(private val laporan: Laporan, private val keSurat: (FilterSurat) -> Unit, private val periode: FilterSurat) {
    @Composable
    operator fun ColumnScope.invoke() {
        KepalaKartu("Surat per jenis", Icons.Rounded.Article, Warna.ungu, Warna.ungu50)
        Spacer(Modifier.height(8.dp))
        // With no types there are no bars to tap. A tap copies the current period filter and
        // replaces only its jenis, so the letter list stays within the same period.
        if (laporan.jenis.isEmpty()) Text("Belum ada surat.", color = Warna.redup)
        else BatangMendatar(laporan.jenis, warna = Warna.ungu) { b ->
            keSurat(periode.copy(jenis = b.label))
        }
    }
}
