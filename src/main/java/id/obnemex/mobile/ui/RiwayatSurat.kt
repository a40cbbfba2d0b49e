/*
 * Shows a resident's letter history as a header, then one tappable row per entry in
 * pend.riwayatSurat, or placeholder text when that list is empty. The ColumnScope receiver emits
 * everything into the caller's Column, and a tap passes the entry's id to onBukaSurat.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Penduduk

@Composable
fun ColumnScope.RiwayatSurat(pend: Penduduk, onBukaSurat: (Int) -> Unit) {
    KepalaKartu("Riwayat surat", Icons.Rounded.History, Warna.ungu, Warna.ungu50)
    // Only the placeholder appears for an empty list, because the loop below then emits nothing.
    if (pend.riwayatSurat.isEmpty()) {
        Text(
            "Belum pernah mengurus surat.",
            modifier = Modifier.padding(vertical = 8.dp),
            color = Warna.redup,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    // Garis is called before every row except the first, so three entries give two calls.
    pend.riwayatSurat.forEachIndexed { i, s ->
        if (i > 0) Garis()
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).tekan(
                { onBukaSurat(s.id) })
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column the width left after the badge and chevron, which
            // keeps those two at the row's end.
            Column(Modifier.weight(1f)) {
                // Null fields fall back to fixed text: "Surat" for the type, and "-" for the
                // number below.
                Text(s.jenisSurat ?: "Surat", style = MaterialTheme.typography.titleSmall)
                Text(
                    "${s.nomorSurat ?: "-"} · ${waktuRelatif(s.waktu)}",
                    color = Warna.redup,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            LencanaStatus(s.status)
            Icon(Icons.Rounded.ChevronRight, null, tint = Warna.samar)
        }
    }
}
