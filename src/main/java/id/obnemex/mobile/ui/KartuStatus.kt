/*
 * Builds a remembered status card that reads three status counts from the report and shows them as
 * a donut chart. Each count is looked up by key in laporan.status, and a missing key counts as
 * zero. Tapping a part of the donut hands keSurat a copy of periode built with the tapped status
 * string, so the period stays the same.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DonutLarge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Laporan

@Composable
internal fun rememberKartuStatus(
    laporan: Laporan,
    keSurat: (FilterSurat) -> Unit,
    periode: FilterSurat
): @Composable() (ColumnScope.() -> Unit) = remember<@Composable ColumnScope.() -> Unit>(laporan, keSurat, periode) {
        {
            KepalaKartu("Status surat", Icons.Rounded.DonutLarge)
            Text(
                "Tekan status untuk melihat suratnya",
                color = Warna.redup,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(8.dp))
            // For example, a status map holding only "berhasil" to 5 gives 5, 0 and 0.
            val berhasil = laporan.status["berhasil"] ?: 0
            val diproses = laporan.status["diproses"] ?: 0
            val ditolak = laporan.status["ditolak"] ?: 0
            // Tapping a status opens the letters of this period filtered by that status
            DonatStatus(berhasil, diproses, ditolak) { st: String ->
                keSurat(periode.copy(st))
            }
        }
    }
