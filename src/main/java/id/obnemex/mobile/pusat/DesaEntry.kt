/*
 * Shows the village summary screen and wires its shortcuts to tab switches or the letter route.
 * Its refresh is tied to the counter passed in.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.sekdes.pindahTab
import id.obnemex.mobile.ui.FilterSurat

/** Layar Desa — ringkasan dengan pintasan ke Penduduk, Surat, dan Kendali. */
internal class DesaEntry(
    private val nav: NavHostController,
    private val keSurat: (FilterSurat) -> Unit,
    private val segar: MutableIntState,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // onSegarkan increments the same counter that segarKey reads, so pressing refresh changes
        // the key the screen receives. The letter shortcut opens with the fixed filter "semua".
        LayarDesa(
            segarKey = segar.intValue,
            onSegarkan = { segar.intValue++ },
            onBukaPenduduk = { nav.pindahTab("penduduk") },
            onBukaSurat = { keSurat(FilterSurat("semua")) },
            onBukaKendali = { nav.pindahTab("kendali") },
        )
    }
}
