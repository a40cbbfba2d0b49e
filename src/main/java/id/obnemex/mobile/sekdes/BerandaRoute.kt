/*
 * Wraps the BerandaSekdes screen as a navigation destination. It passes the Pengguna and the three
 * navigation handlers it was built with straight through. The back stack entry is never read.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat

internal class BerandaRoute(
    private val pengguna: Pengguna,
    private val nav: NavHostController,
    private val keSurat: (FilterSurat) -> Unit,
    private val keWarga: (ArahWarga) -> Unit,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") it: NavBackStackEntry) {
        BerandaSekdes(pengguna, nav, keSurat, keWarga)
    }
}
