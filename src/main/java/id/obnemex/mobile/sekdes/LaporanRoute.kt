/*
 * Renders LayarLaporan as a navigation destination and forwards the keSurat and keWarga callbacks
 * unchanged. Handling of FilterSurat and ArahWarga values stays with whoever builds this route.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.LayarLaporan

internal class LaporanRoute(
    private val keSurat: (FilterSurat) -> Unit,
    private val keWarga: (ArahWarga) -> Unit,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") it: NavBackStackEntry) {
        LayarLaporan(
            keSurat = keSurat,
            keWarga = keWarga,
        )
    }
}
