/*
 * Draws the summary block at the top of the device page: two equal-width tappable cards with
 * online counts, then a pulsing dot beside an auto-refresh hint. Each count is built from the
 * nullable Perangkat and falls back to a dash while it is null. Taps launch scroll helpers on the
 * given coroutine scope against the shared list state.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Perangkat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Ringkasan atas halaman Perangkat — kios & petugas online yang dapat diketuk. */
@Composable
internal fun ColumnScope.IsiKepalaPerangkat(
    perangkat: Perangkat?,
    scope: CoroutineScope,
    state: LazyListState,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A kiosk counts only when both online and aktif are true; for example, three kiosks with
        // two online, one of them inactive, shows "1/3". Tapping scrolls the list to the start.
        RingkasKaca(
            label = "Kios online",
            nilai = perangkat?.let { p -> "${p.kios.count { it.online && it.aktif }}/${p.kios.size}" } ?: "–",
            modifier = Modifier.weight(1f),
            onClick = { scope.launch { gulirKeAwal(state) } },
        )
        // Counts accounts with online set over all accounts; the tap launches gulirKeKios with the
        // same possibly-null perangkat.
        RingkasKaca(
            label = "Petugas online",
            nilai = perangkat?.let { p -> "${p.akun.count { it.online }}/${p.akun.size}" } ?: "–",
            modifier = Modifier.weight(1f),
            onClick = { scope.launch { gulirKeKios(state, perangkat) } },
        )
    }
    Spacer(Modifier.height(10.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        TitikDenyut(warna = Color(0xFF6CF0B2))
        Spacer(Modifier.width(8.dp))
        Text(
            "Diperbarui otomatis · tarik ke bawah untuk segarkan",
            style = MaterialTheme.typography.bodySmall,
            color = Color.White.copy(alpha = 0.85f),
        )
    }
}
