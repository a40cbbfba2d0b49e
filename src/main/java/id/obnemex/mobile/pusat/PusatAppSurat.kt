/*
 * Supplies the letter history list as a composable navigation destination, where tapping an item
 * opens that letter's route built from its numeric id.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.LayarDaftarSurat

internal class PusatAppSurat(private val nav: NavHostController) : @Composable (NavBackStackEntry) -> Unit {
    @Composable override fun invoke(backStackEntry: NavBackStackEntry) {
        // For example, id 7 navigates to "surat/7". It is keyed on nav, so the lambda survives
        // recomposition.
        val onKlik: (Int) -> Unit = remember(nav) { { id: Int -> nav.navigate("surat/$id") } }
        LayarDaftarSurat("Riwayat surat", "Semua surat dari kios & sekdes", onKlik)
    }
}
