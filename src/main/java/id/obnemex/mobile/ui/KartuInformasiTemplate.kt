/*
 * Fills a card column with template metadata rows. The header carries a kios visibility badge, and
 * a closing text points to the full-size preview.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Article
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Template

@Composable
internal fun ColumnScope.KartuInformasiTemplate(tm: Template) {
    KepalaKartu("Informasi template", Icons.Rounded.Article, trailing = { StatusKiosLencana(tm) })
    BarisInfo("Jenis surat", tm.jenisSurat)
    // A template with no recorded author is shown as the village secretary.
    BarisInfo("Dibuat/diubah", tm.pembuat ?: "Sekretaris desa")
    BarisInfo("Terakhir diubah", tanggalJam(tm.diperbarui))
    // The usage count is shown as a bare number followed by "surat".
    BarisInfo("Sudah dipakai", "${tm.dipakai} surat")
    Spacer(Modifier.height(4.dp))
    TeksLihat("Lihat pratinjau ukuran penuh")
}
