/*
 * Serves the residents and aid list in view-only form as a navigation destination, with a callback
 * that opens a resident's detail route.
 */
package id.obnemex.mobile.kades

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.obnemex.mobile.ui.LayarWarga

/**
 * Rute penduduk/bansos kades: wrapper [LayarWarga] peran
 * (read-only) + rute detailnya (`onKeWarga` ke rute `warga/{idP}`).
 */
internal class KadesWargaRute(
    private val nav: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Remembered per controller so recompositions reuse it; resident 9 navigates to "warga/9".
        val onKeWarga = remember(nav) { { id: Int -> nav.navigate("warga/$id") } }
        LayarWarga(judul = "Warga & bansos", sub = "Lihat saja · dikelola admin kabupaten", onBuka = onKeWarga)
    }
}
