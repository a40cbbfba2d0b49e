/*
 * Adapts the kades home screen into a navigation destination: the object is a composable function
 * of the back stack entry and forwards its stored user, controller and callbacks to BerandaKades,
 * ignoring the entry.
 */
package id.obnemex.mobile.kades

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat

/**
 * Rute beranda kades: memanggil [BerandaKades].
 */
internal class KadesBerandaRute(
    private val pengguna: Pengguna,
    private val nav: NavHostController,
    private val keSurat: (FilterSurat) -> Unit,
    private val keWarga: (ArahWarga) -> Unit,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        BerandaKades(pengguna, nav, keSurat, keWarga)
    }
}
