/*
 * Draws the header of a lazy list of letter summaries: a title block with a search field, a row of
 * filter chips, an optional removable chip for a special filter, and a total count. All user
 * choices live in MutableState objects owned by the caller. Each control writes straight back into
 * its state, so a change recomposes this header and whatever else reads that state.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.SuratRingkas

@Composable
internal fun LazyItemScope.SuratItemContent(
    judul: String,
    sub: String,
    kanan: @Composable (RowScope.() -> Unit)?,
    filterState: MutableState<String>,
    daftar: DaftarBerhalaman<SuratRingkas>,
    qState: MutableState<String>,
    khususState: MutableState<FilterSurat?>
) {
    KepalaHalaman(judul = judul, sub = sub, kanan = kanan) {
        // Each keystroke replaces qState's value. This composable does no filtering itself.
        KolomCari(qState.value, { qState.value = it })
    }
    Spacer(Modifier.height(12.dp))
    val filter = filterState.value
    // Picking a chip overwrites filterState with the chosen option from PILIHAN_SURAT.
    BarisChip(PILIHAN_SURAT, filter, { filterState.value = it })
    // Indikator saringan asal khusus
    val khusus = khususState.value
    // The pill appears only while khususState holds a filter. Tapping it sets the state to null,
    // so the next recomposition removes it.
    if (khusus != null) Row(
        Modifier.padding(start = 20.dp, top = 8.dp)
    ) {
        Row(
            Modifier
                .clip(RoundedCornerShape(50))
                .background(LocalAksen.current.copy(alpha = 0.12f))
                .tekan({ khususState.value = null })
                .padding(horizontal = 12.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Joins the non-null parts with " · ". The month and year pair is added only when
            // bulan is set, so a filter with jenis and bulan gives "jenis · month year".
            val label = listOfNotNull(khusus.jenis, khusus.bulan?.let { "${namaBulan(it)} ${khusus.tahun}" }).joinToString(" · ")
            Text(
                label,
                style = MaterialTheme.typography.labelLarge,
                color = LocalAksen.current
            )
            Spacer(Modifier.width(6.dp))
            // The icon has no click handler of its own; the tap is caught by the enclosing pill's
            // tekan modifier.
            Icon(
                Icons.Rounded.Close,
                "Hapus saringan",
                Modifier.size(16.dp),
                tint = LocalAksen.current
            )
        }
    }

    // The count comes from daftar.total, formatted through angka.
    Text(
        "${angka(daftar.total)} surat",
        style = MaterialTheme.typography.labelMedium,
        color = Warna.redup,
        modifier = Modifier.padding(start = 22.dp, top = 8.dp, bottom = 4.dp)
    )
}
