/*
 * Supplies the settings screen as a composable navigation destination whose back action pops the
 * controller's back stack.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class PusatAppPengaturan(private val nav: NavHostController) : @Composable (NavBackStackEntry) -> Unit {
    @Composable override fun invoke(backStackEntry: NavBackStackEntry) {
        // Keyed on the controller, so recomposition reuses the same lambda instance.
        val onKembali = remember<() -> Unit>(nav) { { nav.popBackStack() } }
        LayarPengaturan(onKembali)
    }
}
