/*
 * Supplies the report screen as a composable navigation destination and forwards the two callbacks
 * given at construction.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.LayarLaporan

internal class PusatAppLaporan(
    private val keSurat: (FilterSurat) -> Unit,
    private val keWarga: (ArahWarga) -> Unit,
) : @Composable (NavBackStackEntry) -> Unit {
    /**
     * The back stack entry is ignored, so no route arguments are read here.
     */
    @Composable override fun invoke(backStackEntry: NavBackStackEntry) = LayarLaporan(keSurat, keWarga)
}
