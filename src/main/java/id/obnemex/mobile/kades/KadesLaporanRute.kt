package id.obnemex.mobile.kades

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.LayarLaporan

/**
 * Rute tab Laporan kades: memanggil [LayarLaporan] dengan navigasi
 * ke surat ([keSurat]) dan warga ([keWarga]).
 */
internal class KadesLaporanRute(
    private val keSurat: (FilterSurat) -> Unit,
    private val keWarga: (ArahWarga) -> Unit,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // The back stack entry is ignored. Both navigation callbacks are passed straight through
        // unchanged.
        LayarLaporan(keSurat, keWarga)
    }
}
