/*
 * Hands the given user, the nav controller and the logout callback straight to the "more" tab
 * screen, keeping no state of its own.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Pengguna

/** Tab Lainnya. */
internal class LainnyaEntry(
    private val pengguna: Pengguna,
    private val nav: NavHostController,
    private val onKeluar: () -> Unit,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        LayarLainnya(pengguna = pengguna, nav = nav, onKeluar = onKeluar)
    }
}
